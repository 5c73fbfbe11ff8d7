/*
 * Builds one of twenty small composable bodies, chosen by variant, each bound to the single shared
 * state. The bodies are buttons whose click handlers are action objects capturing state, a text
 * field and a number picker fed from state.value, icons that switch on a Boolean state, and an
 * inline column holding a "Log out" row. invoke treats param1 as the v0.o_2 composer and param2 as
 * a Number of flag bits. Each branch first tests those bits and composer.C() to decide whether to
 * call composer.Q() instead of building content. Handler objects are built only when composer.L()
 * returns the empty marker, and are otherwise taken from what L() returned.
 */
package app.ui

import app.chat.ChatSingletons
import app.chat.ChatStyle
import app.chat.FieldDecoration
import app.chat.IntStateSetter
import app.chat.SemanticsBlock
import app.settings.SettingsAction
import app.settings.SettingsMenuSingletons
import app.settings.SettingsPickers
import app.settings.SettingsRowSingletons
import app.settings.SettingsRows
import app.settings.SettingsSheetSingletons
import app.settings.SettingsSingletons
import app.settings.SettingsStateAction
import app.settings.SettingsValueSetter
import s0.a
import s0.q
import v0.*

class ContentLambda(
    @JvmField val variant: Int,
    @JvmField val state: v0.U_2<*>,
) : Function2<Any?, Any?, Any?> {
    // param1 must be a v0.o_2 and param2 a Number, or the casts throw ClassCastException.
    // state.value must also have the type its branch casts to: String for variants 3 and 17,
    // Number for 9, and Boolean for 6, 18 and every unlisted variant. The suppression covers the
    // casts to (String) -> Unit and (Int) -> Unit, whose parameter types are erased and so are not
    // checked at runtime.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(param1: Any?, param2: Any?): Any? {
        // modifier and empty are read once per call and shared by all branches. empty is compared
        // by identity (===), not equality, with whatever composer.L() returns.
        val modifier = H0.n_2.a
        val empty = v0.l_2.a
        // variant is fixed at construction, so one instance always takes the same branch. Any
        // value outside 0..18, negative ones included, falls to the else branch.
        when (variant) {
            0 -> {
                // Only the low two bits of param2 are tested. For example, 6 and 3 = 2, so the
                // outcome then depends on composer.C(), while 7 and 3 = 3 always builds the
                // content.
                val composer = param1 as v0.o_2
                // Skip when the composer reports nothing changed
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    composer.V(5004770)
                    var remembered = composer.L()
                    // The StateAction is constructed only when L() hands back the empty marker.
                    // Otherwise the object L() returned is reused, so onClick keeps its identity
                    // across repeated invocations while L() keeps returning it.
                    if (remembered === empty) {
                        // The first argument is fixed per variant (9 here, 10 and 11 in the next
                        // two branches), and state is the only value captured.
                        remembered = StateAction(9, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    // The same s0.b0_2.g call shape recurs in variants 0, 1, 2, 5, 7, 8, 10 to 14,
                    // and 16. Only the handler and the content singleton differ; the trailing ints
                    // stay 805306374 and 510.
                    s0.b0_2.g(onClick, null, false, null, null, null, ContentSingletons.firstButtonContent, composer, 805306374, 510)
                }
            }
            1 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        remembered = StateAction(10, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    s0.b0_2.g(onClick, null, false, null, null, null, ContentSingletons.secondButtonContent, composer, 805306374, 510)
                }
            }
            2 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        remembered = StateAction(11, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    s0.b0_2.g(onClick, null, false, null, null, null, ContentSingletons.thirdButtonContent, composer, 805306374, 510)
                }
            }
            3 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    // The text is read before the handler lookup and cast to String, so a
                    // non-String value throws here before anything is emitted.
                    val value = state.value as String
                    val fieldModifier = androidx.compose.foundation.layout.c_2.c(modifier, 1.0f)
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        // StateSetter(8, state) becomes the field's change callback and captures
                        // the same state whose value the field shows.
                        remembered = StateSetter(8, state)
                        composer.f0(remembered)
                    }
                    val onValueChange = remembered as (String) -> Unit
                    composer.q(false)
                    s0.L0_2.a(value, onValueChange, fieldModifier, false, null, ContentSingletons.fieldLabel, null, null, null, null, null, null, true, 0, 0,
                        null, null, composer, 1573296, 12582912, 8257464)
                }
            }
            4 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        remembered = StateAction(15, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    // Unlike the other button branches, this one calls s0.b0_2.d with
                    // ButtonContents.textButtonContent and a shorter argument list ending in
                    // 196614 and 30.
                    s0.b0_2.d(onClick, null, false, null, ButtonContents.textButtonContent, composer, 196614, 30)
                }
            }
            5 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        remembered = StateAction(17, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    s0.b0_2.g(onClick, null, false, null, null, null, ChatSingletons.buttonContent, composer, 805306374, 510)
                }
            }
            6 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    val iconSize = ChatStyle.iconSize
                    // The Boolean state picks between the n3.f4_2 and app.chat.ui2.V3 icons. No
                    // description string is passed here, unlike variant 18, and the tint comes
                    // from ChatStyle.iconTint.
                    s0.Q_2.a(if (state.value as Boolean) n3.f4_2.a() else app.chat.ui2.V3.a(), null, null, ChatStyle.iconTint,
                        composer, 3120, 4)
                }
            }
            7 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        // Variants 7, 8, 10, 11 and 12 differ only in the SettingsAction number
                        // (6, 7, 18, 19, 20) and the SettingsSingletons content they pass.
                        remembered = SettingsAction(6, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    s0.b0_2.g(onClick, null, false, null, null, null, SettingsSingletons.firstButtonContent, composer, 805306374, 510)
                }
            }
            8 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        remembered = SettingsAction(7, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    s0.b0_2.g(onClick, null, false, null, null, null, SettingsSingletons.secondButtonContent, composer, 805306374, 510)
                }
            }
            9 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    // The stored Number is narrowed with toInt, so a Double such as 3.9 reaches
                    // the picker as 3, and a Long loses its high bits.
                    val intValue = (state.value as Number).toInt()
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        // IntStateSetter(14, state) is handed to the picker as its change
                        // callback. Like the others, it is built only when L() returns empty.
                        remembered = IntStateSetter(14, state)
                        composer.f0(remembered)
                    }
                    val onValueChange = remembered as (Int) -> Unit
                    composer.q(false)
                    SettingsPickers.valuePicker(intValue, onValueChange, composer, 48)
                }
            }
            10 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        remembered = SettingsAction(18, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    s0.b0_2.g(onClick, null, false, null, null, null, SettingsSingletons.thirdButtonContent, composer, 805306374, 510)
                }
            }
            11 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        remembered = SettingsAction(19, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    s0.b0_2.g(onClick, null, false, null, null, null, SettingsSingletons.fourthButtonContent, composer, 805306374, 510)
                }
            }
            12 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        remembered = SettingsAction(20, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    s0.b0_2.g(onClick, null, false, null, null, null, SettingsSingletons.fifthButtonContent, composer, 805306374, 510)
                }
            }
            13 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        // Variants 13, 14, 15 and 16 use SettingsStateAction with numbers 7, 10,
                        // 12 and 22. Variant 15 pairs its handler with the logout row; the others
                        // pair theirs with different content singletons.
                        remembered = SettingsStateAction(7, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    s0.b0_2.g(onClick, null, false, null, null, null, SettingsRowSingletons.buttonContent, composer, 805306374, 510)
                }
            }
            14 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        remembered = SettingsStateAction(10, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    s0.b0_2.g(onClick, null, false, null, null, null, SettingsSheetSingletons.buttonContent, composer, 805306374, 510)
                }
            }
            15 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    // Column layout node, emitted inline
                    val measurePolicy = c0.t_2.a(c0.j_2.c, H0.b_2.X, composer, 0)
                    // composer.P is captured before any node calls so it can be compared with L()
                    // further down.
                    val compositeKeyHash = composer.P
                    val localMap = composer.n()
                    val materialized = H0.a_2.c(modifier, composer)
                    val nodeFactory = f1.i.b
                    composer.Z()
                    // The composer.O flag chooses between composer.m(nodeFactory) and
                    // composer.i0(). The same flag later forces B.e_2.s to run.
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.i0()
                    }
                    v0.d_2.Y(f1.i.e, measurePolicy, composer)
                    v0.d_2.Y(f1.i.d, localMap, composer)
                    val setKeyHash = f1.i.f
                    // B.e_2.s runs when composer.O is set or when L() returns something not equal
                    // to compositeKeyHash. Because L() yields Any?, an equal boxed Int skips the
                    // call.
                    if (composer.O || composer.L() != compositeKeyHash) {
                        B.e_2.s(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
                    }
                    v0.d_2.Y(f1.i.c, materialized, composer)
                    // Logout icon, built once and cached
                    var logoutIcon = n3.l4_2.a
                    // Only a null n3.l4_2.a triggers building the vector. The result is stored
                    // back there, so later calls reuse it instead of rebuilding.
                    if (logoutIcon == null) {
                        // The builder is named "Filled.Logout" and sized 24.0f by 24.0f. The path
                        // steps below use fixed coordinates on that grid, in two groups that each
                        // end with path.a().
                        val iconBuilder = U0.d_2("Filled.Logout", 24.0f, 24.0f, false, 96)
                        val fillType = U0.A_2.a
                        val fill = O0.S_2(O0.u_2.b)
                        val path = B.v0_2(1)
                        path.j(17.0f, 7.0f)
                        path.i(-1.41f, 1.41f)
                        path.h(18.17f, 11.0f)
                        path.f(8.0f)
                        path.o(2.0f)
                        path.g(10.17f)
                        path.i(-2.58f, 2.58f)
                        path.h(17.0f, 17.0f)
                        path.i(5.0f, -5.0f)
                        path.a()
                        path.j(4.0f, 5.0f)
                        path.g(8.0f)
                        path.n(3.0f)
                        path.f(4.0f)
                        path.d(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        path.o(14.0f)
                        path.d(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.g(8.0f)
                        path.o(-2.0f)
                        path.f(4.0f)
                        path.n(5.0f)
                        path.a()
                        // path.L is given to the builder together with fill, and only after that
                        // does iconBuilder.b() produce the icon value that gets cached.
                        U0.d_2.a(iconBuilder, path.L, fill, 1.0f, 2, 1.0f)
                        logoutIcon = iconBuilder.b()
                        n3.l4_2.a = logoutIcon
                    }
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        remembered = SettingsStateAction(12, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    // The row receives the cached icon, the fixed "Log out" text, true, and the
                    // onClick obtained through the L()/f0 lookup.
                    SettingsRows.actionRow(logoutIcon, "Log out", true, onClick, composer, 3504, 0)
                    composer.q(true)
                }
            }
            16 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        remembered = SettingsStateAction(22, state)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.q(false)
                    s0.b0_2.g(onClick, null, false, null, null, null, SettingsMenuSingletons.buttonContent, composer, 805306374, 510)
                }
            }
            17 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    val value = state.value as String
                    composer.V(5004770)
                    var remembered = composer.L()
                    if (remembered === empty) {
                        remembered = SettingsValueSetter(5, state)
                        composer.f0(remembered)
                    }
                    val onValueChange = remembered as (String) -> Unit
                    composer.q(false)
                    // The calls nest from the inside out: c_2.c on modifier with 1.0f runs first,
                    // then a_2.l with 14 and 10, then c_2.f with 20 and 110.
                    val fieldModifier = androidx.compose.foundation.layout.c_2.f(androidx.compose.foundation.layout.a_2.l(androidx.compose.foundation.layout.c_2.c(modifier,
                        1.0f), 14, 10), 20, 110)
                    // This second lookup uses its own key, 1849434622. SemanticsBlock(27) captures
                    // nothing from state, so the object built is the same whatever state this
                    // instance holds.
                    composer.V(1849434622)
                    var rememberedSemantics = composer.L()
                    if (rememberedSemantics === empty) {
                        rememberedSemantics = SemanticsBlock(27)
                        composer.f0(rememberedSemantics)
                    }
                    val semanticsBlock = rememberedSemantics as (Any?) -> Unit
                    composer.q(false)
                    // The value read through colorSchemeLocal is cast to s0.x_2 twice. Its q field
                    // feeds the text style built with a3.f_2.c(15), and its a field is wrapped in
                    // O0.S_2 for a later argument.
                    val colorSchemeLocal: v0.Q0_2<*> = s0.z_2.a
                    // The last content slot is FieldDecoration(4, state), wrapped by D0.i.b under
                    // key 934288178, so it captures the same state as the field.
                    k0.j_2.a(value, onValueChange, m1.k_2.a(fieldModifier, false, semanticsBlock), false, false,
                        o1.H_2((composer.l(colorSchemeLocal) as s0.x_2).q, a3.f_2.c(15), null, 0L, 0, 0L, 16777212),
                        null, null, false, 0, 0, null, null, null, O0.S_2((composer.l(colorSchemeLocal) as s0.x_2).a),
                        D0.i.b(934288178, FieldDecoration(4, state), composer), composer, 48, 196608, 16344)
                }
            }
            18 -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    // Uses the same icon pair as variant 6, but the description switches with the
                    // flag: true gives "Keyboard" with n3.f4_2, and false gives "Emoji" with V3.
                    s0.Q_2.a(if (state.value as Boolean) n3.f4_2.a() else app.chat.ui2.V3.a(),
                        if (state.value as Boolean) "Keyboard" else "Emoji", null, 0L, composer, 0, 12)
                }
            }
            else -> {
                val composer = param1 as v0.o_2
                if (((param2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    // Reached by every variant outside 0..18. true shows N3_2 described as "Close
                    // menu", and false shows G3_2 described as "More".
                    s0.Q_2.a(if (state.value as Boolean) app.chat.ui2.N3_2.a() else app.chat.ui2.G3_2.a(),
                        if (state.value as Boolean) "Close menu" else "More", null, 0L, composer, 0, 12)
                }
            }
        }
        // Every branch returns Unit, including those that only called composer.Q().
        return kotlin.Unit
    }
}
