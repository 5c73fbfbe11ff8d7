// Stand-in for p4.a_2, the minified MlKitException: a detection's failure and its [code].
package p4

class a_2(message: String, @JvmField val code: Int) : Exception(message)
