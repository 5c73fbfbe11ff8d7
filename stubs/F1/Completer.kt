// Stand-in for F1.i, the minified CallbackToFutureAdapter.Completer of a frame's analysis: a = set,
// b = setException, handed on to the real one.
package F1

import androidx.concurrent.futures.CallbackToFutureAdapter

class i(private val completer: CallbackToFutureAdapter.Completer<Any?>) {
    fun a(value: Any?) {
        completer.set(value)
    }

    fun b(error: Throwable) {
        completer.setException(error)
    }
}
