// Stand-in for C2.l_2, the minified builder of a telemetry event's image details (format, source,
// size, width, height, time to build, rotation).
package C2

class l_2(kind: Int) {
    @JvmField var N: Any? = null
    @JvmField var M: Any? = null
    @JvmField var O: Int = 0
    @JvmField var Q: Int = 0
    @JvmField var P: Int = 0
    @JvmField var L: Long = 0L
    @JvmField var R: Int = 0
}
