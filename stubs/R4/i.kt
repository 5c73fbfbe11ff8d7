// Stand-in for R4.i, the minified kotlin.coroutines.jvm.internal.SuspendLambda: R4.SuspendLambda
// (create named g, completion first) with invokeSuspend named l. Written in Kotlin so that Kotlin
// subclasses see invokeSuspend as implemented; l gets the raw result (a value or a failure).
package R4

import kotlin.coroutines.Continuation

abstract class i(arity: Int, completion: Continuation<Any?>?) : SuspendLambda(arity, completion) {
    abstract fun l(result: Any?): Any?

    override fun invokeSuspend(result: Result<Any?>): Any? = l(result.fold({ it }, { L4.a_2.b(it) }))
}
