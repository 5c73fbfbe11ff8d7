// Stand-in for the minified compose-foundation pager type name g0.d_2: the real PagerState,
// which AuthStatusContent hands to the pager.
package g0

typealias d_2 = androidx.compose.foundation.pager.PagerState
