/*
 * Composable lambda whose body is picked by kind. Kinds 0 and 1 pass the content to t7.a or s0.i.b
 * with fixed values run through v0.d_2.d0. Any other kind, including 2 from the one-argument
 * constructor, invokes the content directly unless the changed bits and the composer allow it to
 * be skipped.
 */
package app.ui.lazy

import app.chat.ui.t7

class ContentWrapper : (v0.o_2, Int) -> Unit {
    private val kind: Int
    private val content: D0.d_2

    constructor(content: D0.d_2) {
        kind = 2
        this.content = content
    }

    constructor(content: D0.d_2, changed: Int, kind: Int) {
        this.kind = kind
        this.content = content
    }

    override fun invoke(composer: v0.o_2, changed: Int) {
        when (kind) {
            0 -> {
                t7.a(content, composer, v0.d_2.d0(7))
            }

            1 -> {
                val updatedFlags = v0.d_2.d0(439)
                s0.i.b(content, composer, updatedFlags)
            }

            else -> {
                // Skip when nothing changed and the composer allows skipping.
                if ((changed and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    content.invoke(composer, 0)
                }
            }
        }
    }
}
