// Stand-in for the minified androidx.compose.ui.graphics type name O0.h_2: the real ImageBitmap
// (the photo viewer's bitmap, PhotoDialog(bitmap, localPath, onDismiss)).
package O0

typealias h_2 = androidx.compose.ui.graphics.ImageBitmap
