package app.collections

/** The value of a success, else null. */
fun <T> Result<T>.unwrapOrNull(): T? = getOrNull()
