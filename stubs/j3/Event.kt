// Stand-in for j3.d_2, the minified builder of an ML Kit telemetry event; O = its image details.
package j3

class d_2(kind: Int, flag: Boolean) {
    @JvmField var O: Any? = null
}
