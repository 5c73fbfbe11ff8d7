// Stand-in for M0.q_2, the minified androidx.compose.ui.focus.FocusRequester: the real type.
package M0

typealias q_2 = androidx.compose.ui.focus.FocusRequester
