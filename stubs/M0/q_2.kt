// Stand-in for the minified androidx.compose.ui.focus.FocusRequester type name: the real type.
package M0

typealias q_2 = androidx.compose.ui.focus.FocusRequester
