// Stand-in for z.L_2, the minified androidx.camera.core.UseCase (ImageAnalysis, ImageCapture): the real type.
package z

typealias L_2 = androidx.camera.core.UseCase
