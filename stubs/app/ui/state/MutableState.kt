// Stands in for Compose runtime's MutableState under the readable placeholder name app.ui.state.MutableState
// that the decompiled account steps import; the states the screens make are the real ones.
package app.ui.state

typealias MutableState<T> = androidx.compose.runtime.MutableState<T>
