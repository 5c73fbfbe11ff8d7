/*
 * Contact event wrapping one Ring; equal when the Rings are equal.
 */
package app.contacts

data class RingFrame(val ring: Ring) : ContactEvent
