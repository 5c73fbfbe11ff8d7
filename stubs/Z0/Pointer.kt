// Stand-in for Z0.E_2, the minified androidx.compose.ui.input.pointer.PointerInputScope: the real type.
package Z0

typealias E_2 = androidx.compose.ui.input.pointer.PointerInputScope
