package app.telegram

/** A value read afresh on each [get], e.g. the signed-in user's id. */
fun interface ValueProvider<T> {
    fun get(): T
}
