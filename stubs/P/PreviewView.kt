// Stand-in for P.j_2, the minified androidx.camera.view.PreviewView: the real type.
package P

typealias j_2 = androidx.camera.view.PreviewView
