// Stand-in for N1.e_2, the minified OperationCanceledException of a frame that came after the
// analyzer was detached.
package N1

class e_2(message: String) : Exception(message)
