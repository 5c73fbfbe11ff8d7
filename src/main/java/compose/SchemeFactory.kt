/*
 * Two shared function objects: kind 0 returns a new ComposeState(1) and ignores its arguments; any
 * other kind turns a RoomRequest's position into a list of index then offset.
 */
package compose

class SchemeFactory(val kind: Int) : Function2<Any?, Any?, Any?> {
    companion object {
        @JvmField
        val SCHEME_FACTORY = SchemeFactory(0)

        @JvmField
        val SIZE_FACTORY = SchemeFactory(1)
    }

    override fun invoke(scope: Any?, listData: Any?): Any? {
        return when (kind) {
            0 -> ComposeState(1)
            else -> listOf(
                (listData as RoomRequest).position.index.intValue(),
                listData.position.offset.intValue()
            )
        }
    }
}
