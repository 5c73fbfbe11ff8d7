/*
 * Packs five composable bodies behind one two-argument function. Each public constructor fixes a
 * variant number and parks its arguments in shared untyped fields, and invoke casts those fields
 * back and dispatches on the variant to the matching private body. Every body has the same shape:
 * it runs only when the dirty bits or C() call for it. It keeps each click handler in the slot
 * read by L() and written by f0(), and builds a new handler only when a captured input reports a
 * change. Two bodies set up a container with a message or buttons inside; the others produce one
 * button or the search screen.
 */
package app.chat2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.account.BillingComposables
import app.account.MediaItem
import app.account.MemberKeyProvider
import app.account.PermissionRequestAction
import app.account.SetFlagAction
import app.call.screen.ChatFlowLambda
import app.chat.ui2.ChatComposables
import app.chat.ui2.readFlag
import app.contacts.DwGraph
import app.telegram.ChatStateValue
import app.telegram.TdClient2
import app.ui.CallbackInvoker
import kotlinx.coroutines.CoroutineScope
import v0.*
import s0.s

/**
 * The fields are untyped slots whose meaning depends on variant, so a constructor must store in
 * each slot exactly the type that invoke casts it to for that variant; a mismatch fails with
 * ClassCastException only when invoke runs.
 */
class ComposeContentLambda private constructor(
    val variant: Int,
    val key: Any?,
    val context: Any?,
    val extra: Any?,
    val enabled: MutableState<*>,
    val text: MutableState<*>,
    val owner: Any?,
) : (Any?, Any?) -> Any? {

    /**
     * Variant 1: the Context goes into owner and the scope into context, which is the layout that
     * openInvite receives.
     */
    constructor(
        context: Context,
        key: String,
        scope: o5.c_2,
        enabled: MutableState<*>,
        text: MutableState<*>,
        extra: MutableState<*>
    ) : this(1, key, scope, extra, enabled, text, context)

    /**
     * Variant 4: graph goes into key, the first launcher into owner and the second into extra.
     */
    constructor(
        context: Context,
        graph: DwGraph,
        launcher: d.h_2,
        secondLauncher: d.h_2,
        enabled: MutableState<*>,
        text: MutableState<*>
    ) : this(4, graph, context, secondLauncher, enabled, text, launcher)

    /**
     * Variant 5 reaches rebuildChatList through the else branch, with onSelect in key, graph in
     * context and onAction in owner.
     */
    constructor(
        graph: DwGraph,
        onAction: Function1<*, *>,
        onSelect: Function1<*, *>,
        content: D0.d_2,
        enabled: MutableState<*>,
        text: MutableState<*>
    ) : this(5, onSelect, graph, content, enabled, text, onAction)

    /**
     * This is the only way to build variants 0 and 2; key must then be a TdClient2 for 0 or a
     * DwGraph for 2, since invoke casts it to one of these.
     */
    constructor(
        scope: o5.c_2,
        key: Any?,
        onAction: Function1<*, *>,
        enabled: MutableState<*>,
        text: MutableState<*>,
        extra: MutableState<*>,
        variant: Int
    ) : this(variant, key, scope, extra, enabled, text, onAction)

    /**
     * Variant 3: label is stored in extra and item in owner, matching the casts made before
     * requestMediaPicker.
     */
    constructor(
        enabled: MutableState<*>,
        scope: CoroutineScope,
        graph: DwGraph,
        item: MediaItem,
        label: String,
        text: MutableState<*>
    ) : this(3, graph, scope, label, enabled, text, item)

    // Each variant renders a different piece of composable content.
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val dirty = (changed as Number).toInt()
        return when (variant) {
            0 -> (composer as v0.o_2).performSend(
                dirty, enabled, key as TdClient2, context as o5.c_2, owner as Function1<*, *>, text,
                extra as MutableState<*>,
            )
            1 -> (composer as v0.o_2).openInvite(
                dirty, key as String, context as o5.c_2, owner as Context, enabled, text,
                extra as MutableState<*>
            )
            // extra is passed before text here, so inside sendWithPicker the extra state arrives
            // as exception and the text state as onResolved.
            2 -> (composer as v0.o_2).sendWithPicker(
                dirty, key as DwGraph, context as o5.c_2, enabled, extra as MutableState<*>, text,
                owner as Function1<*, *>,
            )
            3 -> (composer as v0.o_2).requestMediaPicker(
                dirty, context as CoroutineScope, enabled, key as DwGraph, owner as MediaItem,
                extra as String, text
            )
            4 -> (composer as v0.o_2).PanelButtons(
                dirty, context as Context, key as DwGraph, owner as d.h_2, extra as d.h_2, enabled, text
            )
            else -> (composer as v0.o_2).rebuildChatList(
                dirty, context as DwGraph, owner as Function1<*, *>, key as Function1<*, *>,
                extra as D0.d_2, enabled, text
            )
        }
    }

    /**
     * Passes a cached ChatLambda and a computed flag to s0.b0_2.b; the flag is true only when
     * readFlag(enabled) is false and the text holds a non-whitespace character.
     */
    private fun v0.o_2.performSend(
        dirty: Int,
        enabled: MutableState<*>,
        key: TdClient2,
        context: o5.c_2,
        owner: Function1<*, *>,
        text: MutableState<*>,
        extra: MutableState<*>,
    ) {
        // The body runs unless the low two bits of dirty equal 2 and C() returns true. Dirty 3 or
        // 0 always runs it; dirty 2 runs it only if C() is false, and the skipped path calls Q()
        // instead. Every body uses the same test.
        if ((dirty and 3) != 2 || !C()) {

            // Example: text "  \n" trims to empty, so the flag is false whatever enabled holds;
            // text " hi " gives true if readFlag(enabled) is false.
            val enabled0 = !readFlag(enabled) &&
                !(text.value as String).trim().isBlank()
            V(-1224400529)
            // Boolean or evaluates both sides, so every i() and g() call runs on each pass in this
            // order. The enabled, text and extra states are captured by the handler but are not
            // part of this check.
            val changed = i(context) or i(key) or g(owner)
            var onClick = L()
            // A new ChatLambda replaces the stored one only on a reported change or when L()
            // returned v0.l_2.a; otherwise the previous object is reused.
            if (changed || onClick === v0.l_2.a) {
                onClick = ChatLambda(
                    text, context, key,
                    owner, enabled, extra
                )
                f0(onClick)
            }
            q(false)
            s0.b0_2.b(
                onClick as () -> Unit, null, enabled0,
                null, null, null, null, null,
                LambdaCacheE.lambdaHeader, this, 805306368, 506
            )
        } else Q()
    }

    /**
     * Same cache-then-call pattern as performSend, but the third argument to s0.b0_2.g is a
     * constant false and the ChatLambda takes the Context first. The text state arrives here as
     * languageCode and the extra state as availableLanguages.
     */
    private fun v0.o_2.openInvite(
        dirty: Int,
        selected: String,
        key: o5.c_2,
        context: Context,
        enabled: MutableState<*>,
        languageCode: MutableState<*>,
        availableLanguages: MutableState<*>
    ) {
        if ((dirty and 3) != 2 || !C()) {

            V(-1224400529)
            // The change check covers selected, key and context only; the three states go into the
            // handler without being checked.
            val selectedChanged = g(selected)
            val changed = selectedChanged or i(key) or i(context)
            var onClick = L()
            if (changed || onClick === v0.l_2.a) {
                onClick = ChatLambda(
                    context, selected, key,
                    enabled, languageCode,
                    availableLanguages
                )
                f0(onClick)
            }
            q(false)
            s0.b0_2.g(
                onClick as () -> Unit, null, false,
                null, null, null, LambdaCacheJ.lambdaMenu, this, 805306368, 510
            )
        } else Q()
    }

    /**
     * Parameter names differ from what they carry: availableLanguages is the graph, key the scope,
     * context the enabled-flag state, exception the extra state, onResolved the text state and
     * onRequestFile the callback.
     */
    private fun v0.o_2.sendWithPicker(
        dirty: Int,
        availableLanguages: DwGraph,
        key: o5.c_2,
        context: MutableState<*>,
        exception: MutableState<*>,
        onResolved: MutableState<*>,
        onRequestFile: Function1<*, *>,
    ) {
        if ((dirty and 3) != 2 || !C()) {

            // Reads the flag state as a raw Boolean rather than through readFlag; example: flag
            // false with text "abc" gives true, while flag true gives false whatever the text.
            val selectedFlag = !(context.value as Boolean) &&
                    !(onResolved.value as String).isBlank()
            V(-1224400529)
            val arg3 = i(key) or i(availableLanguages) or g(onRequestFile)
            var e = L()
            if (arg3 || e === v0.l_2.a) {
                e = ChatLambda(
                    key, availableLanguages,
                    onRequestFile, context, exception,
                    onResolved
                )
                f0(e)
            }
            q(false)
            s0.b0_2.b(
                e as () -> Unit, null, selectedFlag,
                null, null, null, null, null,
                BillingComposables.primaryButtonContent,
                this, 805306368, 506
            )
        } else Q()
    }

    /**
     * Builds a container around a fixed message and two buttons. The first button runs a
     * ChatLambda with trailing argument 7, the second a SetFlagAction over enabled. Names differ
     * from contents: activity is the scope, context the graph, legacyStoragePermission the item,
     * onPermissionDenied the label and owner the text state.
     */
    private fun v0.o_2.requestMediaPicker(
        dirty: Int,
        activity: CoroutineScope,
        enabled: MutableState<*>,
        context: DwGraph,
        legacyStoragePermission: MediaItem,
        onPermissionDenied: String,
        owner: MutableState<*>,
    ) {
        if ((dirty and 3) != 2 || !C()) {
            val modifierBase = H0.n_2.a
            val padded = androidx.compose.foundation.layout.a_2.l(
                modifierBase, 12, 6
            )
            val measurePolicy = ui.layout.V_2.a(c0.j_2.a, H0.b_2.V, this, 48)
            val compoundKey = P
            val localMap = n()
            val materialized = H0.a_2.c(
                padded, this
            )
            val nodeFactory = f1.i.b
            // Z() comes before the O branch and before the four v0.d_2.Y calls, which take the
            // measure policy, local map, compound key and materialized modifier in that order;
            // q(true) follows all the children.
            Z()
            if (O) {
                m(nodeFactory)
            } else i0()
            v0.d_2.Y(
                f1.i.e, measurePolicy,
                this
            )
            v0.d_2.Y(
                f1.i.d, localMap,
                this
            )
            val setCompoundKey = f1.i.f
            // The compound key goes through B.e_2.s only when O is true or L() returns a different
            // value, so an unchanged key is not written again.
            if (O || L() != compoundKey) {
                B.e_2.s(
                    compoundKey,
                    this, compoundKey, setCompoundKey
                )
            }
            v0.d_2.Y(
                f1.i.c, materialized,
                this
            )
            val rowScope = ui.layout.X_2.a
            val fontSize = a3.f_2.c(12)
            val textColor = (l(s0.z_2.a) as s0.x_2).s
            s0.v1_2.b(
                "This chat's key isn't unlocked here. Reset the key to send now.",
                ui.layout.X_2.a(rowScope, modifierBase), textColor, fontSize,
                null, 0L, null, 0L, 0, false,
                0, 0, null, this,
                3078, 0, 131056
            )
            // Five checks are folded with or; owner is captured by the handler below but left out
            // of the chain.
            V(-1224400529)
            val enabledChanged = g(enabled)
            val scopeChanged = enabledChanged or i(activity)
            val graphChanged = scopeChanged or i(context)
            val itemChanged = graphChanged or i(legacyStoragePermission)
            val labelChanged = itemChanged or g(onPermissionDenied)
            var e = L()
            val empty = v0.l_2.a
            if (labelChanged || e === empty) {
                e = ChatLambda(
                    activity, enabled, context,
                    legacyStoragePermission, onPermissionDenied,
                    owner, 7
                )
                f0(e)
            }
            q(false)
            s0.b0_2.g(
                e as () -> Unit,
                null,
                false, null, null,
                null, BillingComposables.confirmButtonContent,
                this, 805306368, 510
            )
            V(5004770)
            val g2 = g(enabled)
            var e2 = L()
            if (g2 || e2 === empty) {
                // Depends only on enabled, so it is rebuilt only when g(enabled) reports a change
                // or L() returned v0.l_2.a.
                e2 = SetFlagAction(9, enabled)
                f0(e2)
            }
            q(false)
            s0.b0_2.g(
                e2 as () -> Unit, null,
                false, null, null, null,
                BillingComposables.dismissButtonContent, this, 805306368, 510
            )
            q(true)
        } else Q()
    }

    /**
     * Same container setup as requestMediaPicker without padding, followed by three calls to
     * s0.b0_2.d. Two of them pass PermissionRequestAction handlers that differ only in launcher
     * and in trailing index 0 or 1; the third passes a SetFlagAction(25) over enabled.
     */
    private fun v0.o_2.PanelButtons(
        dirty: Int,
        context: Context,
        graph: DwGraph,
        launcher: d.h_2,
        secondLauncher: d.h_2,
        enabled: MutableState<*>,
        text: MutableState<*>,
    ) {
        if ((dirty and 3) != 2 || !C()) {
            val measurePolicy = ui.layout.V_2.a(c0.j_2.a, H0.b_2.V, this, 48)
            val compoundKey = P
            val localMap = n()
            val materialized = H0.a_2.c(
                H0.n_2.a, this
            )
            val nodeFactory = f1.i.b
            Z()
            if (O) {
                m(nodeFactory)
            } else i0()
            v0.d_2.Y(
                f1.i.e, measurePolicy,
                this
            )
            v0.d_2.Y(
                f1.i.d, localMap,
                this
            )
            val setCompoundKey = f1.i.f
            if (O || L() != compoundKey) {
                B.e_2.s(
                    compoundKey,
                    this, compoundKey, setCompoundKey
                )
            }
            v0.d_2.Y(
                f1.i.c, materialized,
                this
            )
            V(-1224400529)
            val contextChanged = i(context)
            val graphChanged = contextChanged or i(graph)
            val launcherChanged = graphChanged or i(launcher)
            var e = L()
            val empty = v0.l_2.a
            if (launcherChanged || e === empty) {
                e = PermissionRequestAction(
                    context, graph, launcher,
                    text, 0
                )
                f0(e)
            }
            q(false)
            s0.b0_2.d(e as () -> Unit, null, false, null, MemberKeyProvider.primaryContent, this, 196608, 30)

            V(-1224400529)
            // Recomputes the context and graph checks for the second handler, so each handler has
            // its own change chain and the second is rebuilt when only secondLauncher changes.
            val sharedChanged = i(context) or i(graph)
            val secondChanged = sharedChanged or i(secondLauncher)
            var e2 = L()
            if (secondChanged || e2 === empty) {
                e2 = PermissionRequestAction(
                    context, graph, secondLauncher,
                    text, 1
                )
                f0(e2)
            }
            q(false)
            s0.b0_2.d(e2 as () -> Unit, null, false, null, MemberKeyProvider.secondaryContent, this, 196608, 30)
            V(5004770)
            val g3 = g(enabled)
            var e3 = L()
            if (g3 || e3 === empty) {
                e3 = SetFlagAction(25, enabled)
                f0(e3)
            }
            q(false)
            s0.b0_2.d(e3 as () -> Unit, null, false, null, MemberKeyProvider.dismissContent, this, 196608, 30)
            q(true)
        } else Q()
    }

    /**
     * Reads the chat state, then caches two handlers, a CallbackInvoker over owner and a
     * ChatFlowLambda, and passes both with the state to ChatComposables.SearchScreen.
     */
    private fun v0.o_2.rebuildChatList(
        dirty: Int,
        context: DwGraph,
        owner: Function1<*, *>,
        key: Function1<*, *>,
        extra: D0.d_2,
        enabled: MutableState<*>,
        text: MutableState<*>,
    ) {
        if ((dirty and 3) != 2 || !C()) {

            val state = context.chats.state.value as ChatStateValue
            V(5004770)
            val ownerChanged = g(owner)
            var onClick = L()
            val empty = v0.l_2.a
            if (ownerChanged || onClick === empty) {
                onClick = CallbackInvoker(
                    owner,
                    16
                )
                f0(onClick)
            }
            q(false)
            V(-1224400529)
            // The handler also captures extra, enabled and text, yet only graph and the two
            // callbacks are checked, so a change to those alone keeps the earlier ChatFlowLambda.
            val changed = i(context) or g(owner) or g(key)
            var e = L()
            if (changed || e === empty) {
                e = ChatFlowLambda(
                    context, owner, key,
                    extra, enabled, text
                )
                f0(e)
            }
            q(false)
            ChatComposables.SearchScreen(
                state,
                onClick as () -> Unit,
                e as Function2<*, *, *>,
                this,
                8
            )
        } else Q()
    }
}
