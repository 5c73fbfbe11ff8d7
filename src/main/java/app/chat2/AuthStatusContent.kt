/*
 * Renders the Telegram sign-in screen for kind 0: a header bar built from HeaderContent with the
 * back callback and palette, then an inner column whose body depends on the AuthState. NotStarted
 * and Unconfigured show the intro, Connecting and Resuming show an accent-coloured element with a
 * caption, and PhoneNeeded, CodeNeeded and PasswordNeeded each hand off to their entry screens.
 * ReadyInfo and SigningOut show one line of text, and FailedResult2 shows a title above the
 * failure reason. The constructor stores its arguments in loosely typed fields that invoke casts
 * back, and any other state throws NoWhenBranchMatchedException.
 */
package app.chat2

import app.chat.ui.BodyModifiers
import app.telegram.AuthState
import app.telegram.CodeNeeded
import app.telegram.Connecting
import app.telegram.FailedResult2
import app.telegram.NotStarted
import app.telegram.PasswordNeeded
import app.telegram.PhoneNeeded
import app.telegram.ReadyInfo
import app.telegram.Resuming
import app.telegram.SigningOut
import app.telegram.Unconfigured
import app.theme.AppColors as Palette
import app.chat.ui2.showCodeEntry
import app.chat.ui2.showIntro
import app.chat.ui2.showPasswordEntry
import app.chat.ui2.showPhoneEntry
import app.chat.ui2.getErrorMessage
import app.ui.renderContent
import v0.*
import s0.s

/** Composable content with layouts chosen by [kind]: the Telegram sign-in status screen (kind 0);
 *  kind 1, a pager, is [AttachPagerSection]. */
class AuthStatusContent : Function2<v0.o_2, Int, Unit> {
    /**
     * The only constructor sets kind to 0, and invoke draws nothing for any other value.
     */
    val kind: Int
    /**
     * Holds the palette as Any. invoke casts it back to the AppColors type imported as Palette.
     */
    val model: Any
    /**
     * Holds the constructor's onClick, which becomes the back action passed to HeaderContent.
     */
    val onAction: Function0<Unit>
    /**
     * The constructor accepts only a non-null AuthState, and invoke casts it back to that type.
     */
    val state: Any?
    val message: Any?
    val compact: Boolean
    /**
     * Used only by the phone entry screen.
     */
    val onTextChange: Function1<String, Unit>
    /**
     * Holds the constructor's onAction parameter as Function<*>. It is cast back to
     * Function1<String, Unit> only for the code entry screen.
     */
    val firstAction: Function<*>
    /**
     * Holds the constructor's onSecond parameter. After the same cast, it is used only by the
     * password entry screen.
     */
    val secondAction: Function<*>

    /**
     * Parameter and field names do not line up: onClick goes to onAction, the onAction parameter
     * goes to firstAction, and onSecond goes to secondAction.
     */
    constructor(
        palette: Palette,
        onClick: Function0<Unit>,
        state: AuthState,
        message: String?,
        compact: Boolean,
        onTextChange: Function1<String, Unit>,
        onAction: Function1<String, Unit>,
        onSecond: Function1<String, Unit>
    ) {
        this.kind = 0
        this.model = palette
        this.onAction = onClick
        this.state = state
        this.message = message
        this.compact = compact
        this.onTextChange = onTextChange
        this.firstAction = onAction
        this.secondAction = onSecond
    }

    /**
     * Covers the casts of firstAction and secondAction, which are unchecked because function type
     * arguments are erased at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: v0.o_2, i: Int) {
        when (this.kind) {
            0 -> {
                if ((i and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    val modifier = H0.n_2.a
                    val fillMaxSize = androidx.compose.foundation.layout.c_2.c
                    val columnModifier = c0.c_2.g(fillMaxSize)
                    val arrangement = c0.j_2.c
                    val measurePolicy = c0.t_2.a(arrangement, H0.b_2.X, composer, 0)
                    val keyHash = composer.P
                    val locals = composer.n()
                    val materialized = H0.a_2.c(columnModifier, composer)
                    val factory = f1.i.b
                    // Outer column node
                    composer.Z()
                    if (composer.O) {
                        composer.m(factory)
                    } else {
                        composer.i0()
                    }
                    val setMeasurePolicy = f1.i.e
                    v0.d_2.Y(setMeasurePolicy, measurePolicy, composer)
                    val setLocals = f1.i.d
                    v0.d_2.Y(setLocals, locals, composer)
                    val setKeyHash = f1.i.f
                    // The same key-hash condition as for any node: write when composer.O is set or
                    // composer.L() differs from keyHash.
                    if (composer.O || composer.L() != keyHash) {
                        B.e_2.s(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = f1.i.c
                    v0.d_2.Y(setModifier, materialized, composer)
                    val palette = this.model as Palette
                    val onBack = this.onAction
                    // The header lambda is wrapped with a fixed key and passed, together with
                    // palette.headerBackground as a colour value, to s0.m1_2.a.
                    val header = D0.i.b(252099577, HeaderContent(onBack, palette, 0), composer)
                    s0.m1_2.a(null, null, palette.headerBackground.value.toLong(), 0L, 0.0f, 0.0f, null, header, composer, 12582912, 123)
                    // The body starts from fillMaxSize decorated through BodyModifiers with
                    // remembered state, then receives 20f and 24f. Its column uses alignment
                    // H0.b_2.Y, where the outer column uses X.
                    val bodyModifier = androidx.compose.foundation.layout.a_2.l(
                        BodyModifiers.decorate(fillMaxSize, BodyModifiers.rememberState(composer)),
                        20f,
                        24f
                    )
                    val bodyPolicy = c0.t_2.a(arrangement, H0.b_2.Y, composer, 48)
                    val bodyKeyHash = composer.P
                    val bodyLocals = composer.n()
                    val bodyMaterialized = H0.a_2.c(bodyModifier, composer)
                    // Inner column node
                    composer.Z()
                    if (composer.O) {
                        composer.m(factory)
                    } else {
                        composer.i0()
                    }
                    v0.d_2.Y(setMeasurePolicy, bodyPolicy, composer)
                    v0.d_2.Y(setLocals, bodyLocals, composer)
                    if (composer.O || composer.L() != bodyKeyHash) {
                        B.e_2.s(bodyKeyHash, composer, bodyKeyHash, setKeyHash)
                    }
                    v0.d_2.Y(setModifier, bodyMaterialized, composer)
                    val state = this.state as AuthState
                    val unconfigured = state is Unconfigured
                    // NotStarted and Unconfigured both fall through to the intro branch at the
                    // end, while all other states continue down the chain.
                    val message = this.message as String?
                    if (!unconfigured && state != NotStarted) {
                        val connecting = state == Connecting
                        // Connecting and Resuming share one branch, and the label chosen there
                        // tells them apart.
                        val resuming = Resuming
                        if (!connecting && state != resuming) {
                            // PhoneNeeded is compared with its INSTANCE. CodeNeeded,
                            // PasswordNeeded, ReadyInfo and FailedResult2 are matched by type, so
                            // smart casts give access to the state, the hint, readyCaption and
                            // reason.
                            val phoneNeeded = state == PhoneNeeded.INSTANCE
                            val compact = this.compact
                            if (phoneNeeded) {
                                // Every branch sits between composer.V with its own key and
                                // composer.q(false). This includes the throwing branch, which
                                // closes its group before it throws.
                                composer.V(1024258362)
                                composer.renderContent { showPhoneEntry(message, compact, onTextChange) }
                                composer.q(false)
                            } else if (state is CodeNeeded) {
                                composer.V(1024265503)
                                composer.renderContent { showCodeEntry(
                                    state,
                                    message,
                                    compact,
                                    firstAction as Function1<String, Unit>,
                                ) }
                                composer.q(false)
                            } else if (state is PasswordNeeded) {
                                composer.V(1024273931)
                                composer.renderContent { showPasswordEntry(
                                    state.hint,
                                    message,
                                    compact,
                                    secondAction as Function1<String, Unit>,
                                ) }
                                composer.q(false)
                            } else if (state is ReadyInfo) {
                                composer.V(1687981997)
                                // The caption is appended directly, so a readyCaption of "@name"
                                // is shown as "Connected as @name" at size 16.
                                val composed = "Connected as ".plus(state.readyCaption)
                                val emphasised = a3.f_2.c(16)
                                s0.v1_2.b(
                                    composed,
                                    null, palette.primaryText.value.toLong(), emphasised, null, 0L, null, 0L, 0, false, 0, 0, null,
                                    composer, 3072, 0, 131058
                                )
                                composer.q(false)
                            } else if (state == SigningOut) {
                                composer.V(1688162231)
                                val secondary = a3.f_2.c(14)
                                s0.v1_2.b(
                                    "Signing out of Telegram…",
                                    null, palette.secondaryText.value.toLong(), secondary, null, 0L, null, 0L, 0, false, 0, 0, null,
                                    composer, 3078, 0, 131058
                                )
                                composer.q(false)
                            } else {
                                // Any state not matched above closes its group and throws.
                                // FailedResult2 is the last handled case.
                                if (state !is FailedResult2) {
                                    composer.V(1024219044)
                                    composer.q(false)
                                    throw NoWhenBranchMatchedException()
                                }
                                composer.V(1688336668)
                                // The title uses size 20 and style t1.k_2.P. A 12f spacer follows,
                                // then the reason at size 14 in the bodyText colour.
                                val titleSize = a3.f_2.c(20)
                                val style = t1.k_2.P
                                s0.v1_2.b(
                                    "Telegram",
                                    null, palette.primaryText.value.toLong(), titleSize, style, 0L, null, 0L, 0, false, 0, 0, null,
                                    composer, 199686, 0, 131026
                                )
                                c0.c_2.a(androidx.compose.foundation.layout.c_2.e(modifier, 12f), composer)
                                val caption = state.reason
                                val base = a3.f_2.c(14)
                                s0.v1_2.b(
                                    caption,
                                    null, palette.bodyText.value.toLong(), base, null, 0L, null, 0L, 0, false, 0, 0, null,
                                    composer, 3072, 0, 131058
                                )
                                composer.q(false)
                            }
                        } else {
                            composer.V(1686679718)
                            // A 48f spacer, an element sized through c_2.j with 28f in the accent
                            // colour, and a 16f spacer come before the caption.
                            c0.c_2.a(androidx.compose.foundation.layout.c_2.e(modifier, 48f), composer)
                            s0.S0_2.a(
                                androidx.compose.foundation.layout.c_2.j(modifier, 28f),
                                palette.accent.value.toLong(),
                                0.0f, 0L, 0, composer, 6, 28
                            )
                            c0.c_2.a(androidx.compose.foundation.layout.c_2.e(modifier, 16f), composer)
                            // Resuming gives "Resuming your Telegram session…", and Connecting
                            // gives "Connecting to Telegram…".
                            val label = if (state == resuming) "Resuming your Telegram session…"
                            else "Connecting to Telegram…"
                            val resumingSize = a3.f_2.c(14)
                            s0.v1_2.b(
                                label,
                                null, palette.secondaryText.value.toLong(), resumingSize, null, 0L, null, 0L, 0, false, 0, 0, null,
                                composer, 3072, 0, 131058
                            )
                            composer.q(false)
                        }
                    } else {
                        composer.V(1686047969)
                        // A non-null message always wins. Otherwise Unconfigured looks up
                        // "telegram_unconfigured" and NotStarted passes null. For example,
                        // NotStarted with message "x" shows "x", while Unconfigured with no
                        // message shows the looked-up text.
                        composer.renderContent { showIntro(
                            message ?: if (unconfigured) getErrorMessage("telegram_unconfigured") else null,
                        ) }
                        composer.q(false)
                    }
                    // The two q(true) calls close the inner column and then the outer one, the
                    // reverse of their composer.Z() calls.
                    composer.q(true)
                    composer.q(true)
                }
            }
            else -> {}
        }
    }

}
