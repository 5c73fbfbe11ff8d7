package app.chat2

import app.account.AttachPagerContent
import app.chat.ui.PagerLayout
import v0.*
import s0.s

/** The pager followed by a note on how long media is kept: split out of [AuthStatusContent],
 *  where it was merged with the sign-in screen as its kind 1. */
class AttachPagerSection : Function2<v0.o_2, Int, Unit> {
    val model: Any
    val onAction: Function0<Unit>
    val state: Any?
    val message: Any?
    val compact: Boolean
    val onTextChange: Function1<String, Unit>
    val firstAction: Function<*>
    val secondAction: Function<*>

    /**
     * The fields are reused across kinds. onRetry goes into state, onFirst into message, onSecond
     * into firstAction and onThird into secondAction. The kind-1 branch unpacks them in the same
     * order.
     */
    constructor(
        details: g0.d_2,
        onOpenChat: Function0<Unit>,
        onRetry: Function0<Unit>,
        compact: Boolean,
        onTextChange: Function1<String, Unit>,
        onFirst: Function0<Unit>,
        onSecond: Function0<Unit>,
        onThird: Function0<Unit>
    ) {
        this.model = details
        this.onAction = onOpenChat
        // Read back at the onRetry cast in the kind-1 branch. Storing anything else here breaks
        // that cast.
        this.state = onRetry
        this.compact = compact
        this.onTextChange = onTextChange
        this.message = onFirst
        this.firstAction = onSecond
        this.secondAction = onThird
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: v0.o_2, i: Int) {
        when {
            else -> {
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
                    if (composer.O) {
                        composer.m(factory)
                    } else {
                        composer.i0()
                    }
                    v0.d_2.Y(f1.i.e, measurePolicy, composer)
                    v0.d_2.Y(f1.i.d, locals, composer)
                    val setKeyHash = f1.i.f
                    if (composer.O || composer.L() != keyHash) {
                        B.e_2.s(keyHash, composer, keyHash, setKeyHash)
                    }
                    v0.d_2.Y(f1.i.c, materialized, composer)
                    // The pager area is sized with width fraction 1.0, then passed through e with
                    // 150.
                    val fillMaxWidth = androidx.compose.foundation.layout.c_2.e(
                        androidx.compose.foundation.layout.c_2.c(modifier, 1.0f),
                        150f
                    )
                    val onTextChange = this.onTextChange
                    // These casts follow the kind-1 constructor's mapping of fields. They fail if
                    // the object was built with the kind-0 constructor but [kind] says otherwise.
                    val onFirst = this.message as Function0<Unit>
                    val onOpenChat = this.onAction
                    val onRetry = this.state as Function0<Unit>
                    val compact = this.compact
                    val onSecond = this.firstAction as Function0<Unit>
                    val onThird = this.secondAction as Function0<Unit>
                    val content = D0.i.b(
                        -922243409,
                        AttachPagerContent(onOpenChat, onRetry, compact, onTextChange, onFirst, onSecond, onThird),
                        composer
                    )
                    PagerLayout.pager(
                        this.model as g0.d_2,
                        fillMaxWidth,
                        null,
                        null,
                        0.0f,
                        null,
                        null,
                        false,
                        null,
                        null,
                        content,
                        composer,
                        48
                    )
                    val noteSize = a3.f_2.c(10)
                    // The note's colour comes from the composition local read through l(s0.z_2.a),
                    // not from a Palette.
                    val noteColor = (composer.l(s0.z_2.a) as s0.x_2).s
                    s0.v1_2.b(
                        "Voice, video & photos are kept for 7 days",
                        androidx.compose.foundation.layout.a_2.o(modifier, 16f, 0.0f, 0.0f, 6, 6),
                        noteColor,
                        noteSize,
                        null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer,
                        3126, 0, 131056
                    )
                    // This branch opens only one column, so a single q(true) closes it.
                    composer.q(true)
                }
            }
        }
    }
}
