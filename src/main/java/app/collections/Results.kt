package app.collections

import kotlinx.coroutines.CancellationException

/** The value of a success, else null. */
fun <T> Result<T>.unwrapOrNull(): T? = getOrNull()

/** The value of a success, else null; a cancellation is thrown on, so the coroutine that ran the call still stops. */
fun <T> Result<T>.getOrNullUnlessCancelled(): T? = getOrElse { if (it is CancellationException) throw it; null }
