// Stand-in for w2.j_2, the minified Play services CancellationToken of an ML Kit detection.
package w2

class j_2 {
    @Volatile
    @JvmField
    var cancelled = false
}
