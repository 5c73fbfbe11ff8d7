/*
 * Coroutine that runs one tap-detection call on a pointer input scope and finishes when that call
 * returns. invoke makes a fresh instance through g, which stores the scope in pointerScope, and
 * then starts it with l.
 */
package app.chat2

class SearchLoadCoroutine(arity: Int, completion: P4.d_2<Any?>?) : R4.i(arity, completion), Y4.e_2<Any?, Any?, Any?> {
    var label = 0
    var pointerScope: Any? = null

    override fun g(completion: P4.d_2<Any?>, value: Any?): P4.d_2<Any?> {
        val coroutine = SearchLoadCoroutine(2, completion)
        coroutine.pointerScope = value
        return coroutine
    }

    override fun invoke(scopeArg: Any?, completionArg: Any?): Any? {
        val scope = scopeArg as Z0.E_2
        return (g(completionArg as P4.d_2<Any?>, scope) as SearchLoadCoroutine).l(L4.A_2.a)
    }

    // Waits for tap gestures on the pointer input scope
    override fun l(result: Any?): Any? {
        val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            L4.a_2.e(result)
        } else {
            L4.a_2.e(result)
            val scope = pointerScope as Z0.E_2
            val onTap = TapCallback(0)
            // label is set before the call so that a later resume takes the state-1 path and
            // finishes instead of starting a second detection.
            label = 1
            if (Z.j1_2.d(scope, null, null, onTap, this, 7) === suspended) {
                return suspended
            }
        }
        return L4.A_2.a
    }
}
