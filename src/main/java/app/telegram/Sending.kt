package app.telegram

/**
 * Carries only the destination title; equal titles make equal states.
 */
data class Sending(val toTitle: String) : TargetState
