package app.chat2

import android.content.Context

/**
 * Context -> the view captured at construction; both kinds hand back the same instance.
 */
class ProvideValueLambda(private val value: P.j_2?, private val kind: Int) : (Context) -> P.j_2? {
    /**
     * Every kind returns the captured value; the context is ignored.
     */
    override fun invoke(it: Context): P.j_2? = when (kind) {
        0 -> value
        else -> value
    }
}
