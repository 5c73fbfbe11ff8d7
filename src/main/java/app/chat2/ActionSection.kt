/*
 * Builds a column whose children are the primary button, the secondary button only when
 * showSecondary is true, a fixed "Deleting…" text only while deleting is true, and a 6f spacer
 * plus the message only when message is non-null. The deleting flag does two jobs at once: it
 * turns off enabled for both buttons and it adds the note. Each optional child sits between a
 * composer.V call with its own integer key and a composer.q(false) call.
 */
package app.chat2

import app.theme.Palette
import v0.*

/** Column of full-width buttons: a primary action, an optional secondary action, a "Deleting…" note while
 *  deleting, and an optional message underneath. Both buttons are disabled while deleting. */
class ActionSection(
    val deleting: Boolean,
    val primaryContent: Function0<Unit>,
    val showSecondary: Boolean,
    val secondaryContent: Function0<Unit>,
    val colors: Palette,
    val message: String?
) : Function2<v0.o_2, Int, Unit> {
    // When the low two bits of i equal 2 and composer.C() returns true, only composer.Q() runs and
    // no children are emitted. For example, i = 6 has low bits 2 and reaches the check, while i =
    // 7 has low bits 3 and always takes the full path.
    override fun invoke(composer: v0.o_2, i: Int) {
        if ((i and 3) == 2 && composer.C()) {
            composer.Q()
        } else {
            val modifier = H0.n_2.a
            val measurePolicy = c0.t_2.a(c0.j_2.c, H0.b_2.X, composer, 0)
            val keyHash = composer.P
            val locals = composer.n()
            val materialized = H0.a_2.c(modifier, composer)
            val factory = f1.i.b
            // Column node
            composer.Z()
            // composer.O chooses between composer.m(factory) and composer.i0() for the column
            // node, and the same flag also forces the key-hash write below.
            if (composer.O) {
                composer.m(factory)
            } else {
                composer.i0()
            }
            v0.d_2.Y(f1.i.e, measurePolicy, composer)
            v0.d_2.Y(f1.i.d, locals, composer)
            val setKeyHash = f1.i.f
            // The key hash is written when composer.O is set, or when composer.L() differs from
            // the value read into keyHash before the node was started.
            if (composer.O || composer.L() != keyHash) {
                B.e_2.s(keyHash, composer, keyHash, setKeyHash)
            }
            v0.d_2.Y(f1.i.c, materialized, composer)
            // Both buttons take this one value, so neither can be clicked while deleting is true.
            val enabled = !deleting
            val primaryModifier = androidx.compose.foundation.layout.c_2.c(modifier, 1.0f)
            val primaryLabel = ActionButtonContents.primary
            s0.b0_2.g(primaryContent, primaryModifier, enabled, null, null, null, primaryLabel, composer, 805306416, 504)
            // The V and q(false) pair is emitted even when showSecondary is false, so every pass
            // makes the same sequence of these calls.
            composer.V(2019945937)
            if (showSecondary) {
                val secondaryModifier = androidx.compose.foundation.layout.c_2.c(modifier, 1.0f)
                val secondaryLabel = ActionButtonContents.secondary
                s0.b0_2.g(
                    secondaryContent, secondaryModifier, enabled, null, null, null, secondaryLabel, composer,
                    805306416, 504
                )
            }
            composer.q(false)
            composer.V(2019955763)
            if (deleting) {
                s0.v1_2.b(
                    "Deleting…",
                    null, colors.secondaryText.value.toLong(), a3.f_2.c(13), null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, 3078, 0, 131058
                )
            }
            composer.q(false)
            composer.V(2019960109)
            // An empty message still passes this check and produces the spacer and an empty text;
            // only null hides them.
            if (message != null) {
                c0.c_2.a(androidx.compose.foundation.layout.c_2.e(modifier, 6f), composer)
                s0.v1_2.b(
                    message, null, colors.error.value.toLong(), a3.f_2.c(13), null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, 3072, 0, 131058
                )
            }
            composer.q(false)
            // This q(true) closes the column node opened by composer.Z(). It follows the three
            // q(false) calls that match the V calls.
            composer.q(true)
        }
    }
}
