/*
 * Emits one layout node that holds a rounded surface showing ScanScreenContent and, after a gap, a
 * submit button. The button is enabled only when codeState holds non-blank text and
 * submittingState is false. Its click handler is a SubmitCodeAction that captures the scope,
 * callbacks, delayMillis and all the state holders, and it is reused across calls until one of the
 * checked inputs changes.
 */
package app.chat2

import app.components.ScanButtonLabel
import app.components.ScanScreenContent
import app.chat2.RequestLaunchAction
import app.theme.AppColors
import app.ui.ModifierUtils
import app.util.Outlined
import v0.*

class ScanScreen(
    val viewModel: AppColors,
    val codeState: v0.U_2<Any?>,
    val statusState: v0.U_2<Any?>,
    val scope: o5.c_2,
    val callbacks: RequestLaunchAction,
    val delayMillis: Long,
    val errorState: v0.U_2<Any?>,
    val resultState: v0.U_2<Any?>,
    val pendingState: v0.U_2<Any?>,
    val submittingState: v0.U_2<Any?>
) : (v0.o_2, Int) -> Unit {
    override fun invoke(composer: v0.o_2, changed: Int) {
        // With changed = 2 the mask test passes (2 and 3 is 2), and composer.Q() runs if
        // composer.C() is true; changed = 0, 1 or 3 always builds the content.
        if ((changed and 3) == 2 && composer.C()) {
            composer.Q()
        } else {
            val modifier = H0.n_2.a
            // gap is used both as the second spacing value of rowModifier and in the modifier
            // passed to c0.c_2.a between the surface and the button, so changing it moves both.
            val gap = 8f
            val rowModifier = androidx.compose.foundation.layout.a_2.l(
                c0.c_2.d(c0.c_2.f(androidx.compose.foundation.layout.c_2.c(modifier, 1.0f))),
                10f,
                gap
            )
            val measurePolicy = ui.layout.V_2.a(c0.j_2.a, H0.b_2.V, composer, 48)
            val keyHash = composer.P
            val locals = composer.n()
            val materialized = H0.a_2.c(rowModifier, composer)
            val nodeFactory = f1.i.b
            // Emits the layout node, creating it only while inserting
            composer.Z()
            if (composer.O) {
                composer.m(nodeFactory)
            } else {
                composer.i0()
            }
            v0.d_2.Y(f1.i.e, measurePolicy, composer)
            v0.d_2.Y(f1.i.d, locals, composer)
            val setKeyHash = f1.i.f
            // applyKeyHash runs when composer.O is set or the value read by composer.L() differs
            // from keyHash; an unchanged hash is not applied again.
            if (composer.O || composer.L() != keyHash) {
                Outlined.applyKeyHash(keyHash, composer, keyHash, setKeyHash)
            }
            v0.d_2.Y(f1.i.c, materialized, composer)
            val rowScope = ui.layout.X_2.a
            val shape = j0.e_2.a(22)
            val surfaceModifier = ui.layout.X_2.a(rowScope, modifier)
            val content = D0.i.b(677284311, ScanScreenContent(viewModel, codeState, 2), composer)
            s0.m1_2.a(surfaceModifier, shape, viewModel.surface, 0L, 0.0f, 0.0f, null, content, composer, 12582912, 120)
            c0.c_2.a(androidx.compose.foundation.layout.c_2.n(modifier, gap), composer)
            // codeState must hold a non-null String and submittingState a Boolean, or these casts
            // throw; a code of "  " disables the button, while "AB12" with submitting false
            // enables it.
            val codeBlank = (codeState.value as String).isBlank()
            val enabled = !codeBlank && !(submittingState.value as Boolean)
            val buttonModifier = ModifierUtils.withShape(modifier, j0.e_2.a)
            // Remembered click handler, rebuilt when any captured value changes
            composer.V(-1224400529)
            // A new SubmitCodeAction is built and stored only if one of these checks reports a
            // change or the held value equals v0.l_2.a.
            var invalid = composer.g(codeState) or composer.g(statusState)
            invalid = invalid or composer.i(scope)
            invalid = invalid or composer.i(callbacks)
            invalid = invalid or composer.f(delayMillis)
            invalid = invalid or composer.g(errorState)
            invalid = invalid or composer.g(resultState)
            invalid = invalid or composer.g(pendingState)
            var onClick = composer.L()
            if (invalid || onClick == v0.l_2.a) {
                onClick = SubmitCodeAction(
                    scope,
                    codeState,
                    submittingState,
                    statusState,
                    callbacks,
                    delayMillis,
                    errorState,
                    resultState,
                    pendingState
                )
                composer.f0(onClick)
            }
            composer.q(false)
            s0.b0_2.d(
                onClick as () -> Unit,
                buttonModifier,
                enabled,
                null,
                D0.i.b(-115153963, ScanButtonLabel(viewModel, 13), composer),
                composer,
                196608,
                24
            )
            composer.q(true)
        }
    }
}
