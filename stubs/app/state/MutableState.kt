// Stands in for Compose runtime's MutableState under the readable placeholder name app.state.MutableState
// that the decompiled account jobs (TopicResolver, the upload jobs) import; the states are the real ones.
package app.state

typealias MutableState<T> = androidx.compose.runtime.MutableState<T>
