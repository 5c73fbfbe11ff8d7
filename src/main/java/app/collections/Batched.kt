package app.collections

/** This list in consecutive chunks of at most [size] elements. */
fun <T> List<T>.batched(size: Int): List<List<T>> = chunked(size)
