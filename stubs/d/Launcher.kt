// Stand-in for d.h_2, the minified androidx.activity.result.ActivityResultLauncher: the real type.
package d

typealias h_2 = androidx.activity.result.ActivityResultLauncher<Any?>
