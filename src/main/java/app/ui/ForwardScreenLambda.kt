/*
 * Renders one of nine pieces of screen content from a single Function2 object. caseIndex is fixed
 * at construction and picks the branch in invoke. The untyped fields first, second and third carry
 * that branch's inputs and are cast back to the expected types each time invoke runs. The branches
 * cover an agenda-event action button, an avatar, a chat message card, the forward-target status
 * and list, a group row, a search-hit row, the signed-in/out root with its call overlay, an active
 * call bar, and a group picker list. Every branch runs its body only when the low two bits of
 * changed differ from 2 or composer.C() returns false, and calls composer.Q() otherwise. Where a
 * branch builds a click handler, the handler is cached through composer.L() and composer.f0 and
 * rebuilt only when one of its inputs reports a change.
 */
package app.ui

import androidx.compose.ui.Modifier
import app.account.MainContent
import app.account.ClickActions
import app.account.GroupPickerState
import app.call2.TaskRunner
import app.chat.ui2.AvatarKt
import app.chat.ui2.ForwarderDialogs
import app.chat.ui2.getErrorMessage
import app.chat.ui2.PhotoMessage
import app.chat.ui2.SearchHitText
import app.chat.ui2.SignInScreen
import app.call.screen.CallOverlay
import app.chat2.ChatScreenKt
import app.chat2.EventKeys
import app.chat2.SecretChatComponents
import app.common.ComposeOutlines
import app.contacts.AuthState
import app.contacts.DwGraph
import app.contacts.SignedIn
import app.contacts.SignedOut
import app.messages.AgendaEvent
import app.messages.ChatMessage
import app.telegram.AvatarCache
import app.telegram.CallStatus
import app.telegram.ChatSearchHit
import app.telegram.DoneState
import app.telegram.LoadingState
import app.telegram.ReadyState
import app.telegram.SendingState
import app.telegram.TargetState
import app.telegram.TelegramForwardTarget
import app.telegram.TelegramForwarder
import app.telegram.TelegramGroupRow
import app.telegram.TelegramSearch
import java.time.Instant
import java.time.ZoneId
import v0.*

/**
 * Composable content lambdas for the forwarding, search and chat screens;
 * [caseIndex] selects which content is emitted.
 */
class ForwardScreenLambda : Function2<v0.o_2, Int, Unit> {
    // Set by a constructor and never reassigned. Values 0 to 7 select the matching branch in
    // invoke, and any other value, including a negative one, falls to the group-picker branch.
    @JvmField
    val caseIndex: Int

    // The meaning of first, second and third depends on caseIndex. For example, third is a holder
    // read with getValue() in cases 3, 6, 7 and the picker branch, an AvatarCache in case 1, a
    // photo loader in case 2, a TelegramGroupRow in case 4 and AppColors in case 5.
    @JvmField
    val third: Any?

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    constructor(caseIndex: Int, first: Any?, second: Any?, third: v0.U_2<*>) {
        // This constructor takes caseIndex first and requires third to be a v0.U_2. The next one
        // takes caseIndex last and accepts any third, so the argument order decides which
        // constructor is called.
        this.caseIndex = caseIndex
        this.third = third
        this.first = first
        this.second = second
    }

    // Stores all four values as given. Nothing checks that caseIndex fits the types of first,
    // second and third, so a mismatch only shows up as a ClassCastException when invoke casts
    // them.
    constructor(first: Any?, second: Any?, third: Any?, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.first = first
        this.second = second
        this.third = third
    }

    // Fixes caseIndex to the active-call-bar branch. The graph goes into second, onDismiss into
    // first and the elapsed-time holder into third, matching the casts that case 7 performs.
    constructor(graph: DwGraph, onDismiss: Function1<*, *>, elapsed: v0.U_2<*>) {
        caseIndex = 7
        second = graph
        first = onDismiss
        third = elapsed
    }

    // Each call re-reads first, second and third through unchecked casts, so which types are valid
    // depends on caseIndex. changed is tested only for its low two bits before a body runs.
    override fun invoke(composer: v0.o_2, changed: Int) {
        when (caseIndex) {
        0 -> {
            // Wraps onEvent, event and the third holder into a ClickActions tagged 1 and caches
            // it. A new instance is made only when composer.g reports a change in either value, or
            // when the cached slot equals v0.l_2.a.
            if ((changed and 3) != 2 || !composer.C()) {
                composer.V(-1746271574)
                val onEvent = first as Function1<*, *>
                val eventChanged = composer.g(onEvent)
                val event = second as AgendaEvent
                val changedAny = eventChanged or composer.g(event)
                var remembered = composer.L()
                if (changedAny || remembered == v0.l_2.a) {
                    remembered = ClickActions(1, onEvent, event, third as v0.U_2<*>)
                    composer.f0(remembered)
                }
                val onClick = remembered as Function0<Unit>
                composer.q(false)
                // The button's content is the shared ComposeKeys.actionButtonContent, so this
                // branch varies only the click handler.
                s0.b0_2.b(onClick, null, false, null, null, null, null, null, ComposeKeys.actionButtonContent, composer, 805306368, 510)
            } else {
                composer.Q()
            }
            return
        }
        1 -> {
            if ((changed and 3) != 2 || !composer.C()) {
                val avatarCache = third as AvatarCache
                // first and second go to Avatar as strings in that order, with the cache from
                // third. Any non-String value throws at the cast.
                AvatarKt.Avatar(first as String, second as String, avatarCache, 0.0f, composer, 0, 8)
            } else {
                composer.Q()
            }
            return
        }
        2 -> {
            if ((changed and 3) != 2 || !composer.C()) {
                val modifier = H0.n_2.a
                // The message card is a column padded by 12 and 8. It holds a header row, a gap,
                // an optional photo and the body text.
                val paddedModifier = androidx.compose.foundation.layout.a_2.l(modifier, 12f, 8f)
                val columnPolicy = c0.t_2.a(c0.j_2.c, H0.b_2.X, composer, 0)
                val keyHash = composer.P
                val localMap = composer.n()
                val materialized = H0.a_2.c(paddedModifier, composer)
                val nodeFactory = f1.i.b
                // Every layout node in this class is created the same way: composer.Z(), then
                // composer.m with the factory when composer.O is true or composer.i0() otherwise.
                // After that, the measure policy, local map, key hash and modifier are applied in
                // that order.
                composer.Z()
                if (composer.O) {
                    composer.m(nodeFactory)
                } else composer.i0()
                val setMeasurePolicy = f1.i.e
                v0.d_2.Y(setMeasurePolicy, columnPolicy, composer)
                val setLocalMap = f1.i.d
                v0.d_2.Y(setLocalMap, localMap, composer)
                val setKeyHash = f1.i.f
                // The key hash is re-applied only when composer.O is true or the value from
                // composer.L() differs from the hash captured before the node was opened.
                if (composer.O || composer.L() != keyHash) {
                    ComposeOutlines.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                val setModifier = f1.i.c
                v0.d_2.Y(setModifier, materialized, composer)
                val centerVertically = H0.b_2.V
                val rowPolicy = ui.layout.V_2.a(c0.j_2.a, centerVertically, composer, 48)
                val rowKeyHash = composer.P
                val rowLocalMap = composer.n()
                val rowModifier = H0.a_2.c(modifier, composer)
                composer.Z()
                if (composer.O) {
                    composer.m(nodeFactory)
                } else composer.i0()
                v0.d_2.Y(setMeasurePolicy, rowPolicy, composer)
                v0.d_2.Y(setLocalMap, rowLocalMap, composer)
                if (composer.O || composer.L() != rowKeyHash) {
                    ComposeOutlines.updateKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                v0.d_2.Y(setModifier, rowModifier, composer)
                val rowScope = ui.layout.X_2.a
                // The sender name and the timestamp share the row, and only the name gets a
                // modifier derived from rowScope.
                val message = first as ChatMessage
                val senderName = message.name
                val colors = second as AppColors
                val nameSize = a3.f_2.c(13)
                val fontWeight = t1.k_2.P
                s0.v1_2.b(senderName, ui.layout.X_2.a(rowScope, modifier), colors.accent, nameSize, fontWeight, 0L, null, 0L, 0, false, 1, 0, null, composer, 199680, 3072, 122832)
                // The stored epoch milliseconds are converted in the device's current default zone
                // before ChatScreenKt.timeFormatter formats them. The same message can therefore
                // show different times on devices set to different zones.
                val timestamp = ChatScreenKt.timeFormatter.format(Instant.ofEpochMilli(message.timestampMs).atZone(ZoneId.systemDefault()))
                val timeSize = a3.f_2.c(11)
                s0.v1_2.b(timestamp, null, colors.faint, timeSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058)
                // Closes the row. In this class each composer.Z() is later matched by a
                // composer.q(true) and each composer.V by a composer.q(false), so adding or
                // removing a node or group means keeping these calls paired.
                composer.q(true)
                // The gap of 2 separates the header row from the photo or the text.
                c0.c_2.a(androidx.compose.foundation.layout.c_2.e(modifier, 2f), composer)
                composer.V(1926683922)
                val photo = message.showablePhoto
                // The photo and its following gap of 4 appear only when showablePhoto is non-null.
                // In that case third must be the suspend loader that PhotoMessage receives.
                if (photo != null) {
                    composer.renderContent { PhotoMessage(photo, third as suspend (Int) -> String?) }
                    c0.c_2.a(androidx.compose.foundation.layout.c_2.e(modifier, 4f), composer)
                }
                composer.q(false)
                val textSize = a3.f_2.c(15)
                val lineHeight = a3.f_2.c(21)
                // The body text uses size 15 with line height 21. It is the only text in this
                // class given an explicit line height.
                s0.v1_2.b(message.text, null, colors.body, textSize, null, 0L, null, lineHeight, 0, false, 0, 0, null, composer, 3072, 6, 130034)
                composer.q(true)
            } else {
                composer.Q()
            }
            return
        }
        3 -> {
            if ((changed and 3) != 2 || !composer.C()) {
                // The target state is read from the third holder on each invocation, and exactly
                // one of the branches below renders for it.
                val state = (third as v0.U_2<*>).getValue() as TargetState
                when {
                    state == LoadingState -> {
                        composer.V(-1777115349)
                        // The loading and sending states show only a status line from
                        // ForwarderDialogs. The sending line embeds the title: a toTitle of "Team"
                        // gives "Forwarding to Team…".
                        ForwarderDialogs.showStatusText("Loading your Telegram chats…", composer, 6)
                        composer.q(false)
                    }
                    state is SendingState -> {
                        composer.V(-1777112438)
                        ForwarderDialogs.showStatusText("Forwarding to " + state.toTitle + "…", composer, 0)
                        composer.q(false)
                    }
                    state is DoneState -> {
                        composer.V(-1777109640)
                        // The done state passes its three text parts to ComposeOutlines.concat and
                        // shows the result at size 14.
                        s0.v1_2.b(ComposeOutlines.concat("Forwarded to ", state.toTitle, "."), null, 0L, a3.f_2.c(14), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131062)
                        composer.q(false)
                    }
                    state is ReadyState -> {
                        composer.V(-1777105012)
                        val modifier = H0.n_2.a
                        val arrangement = c0.j_2.c
                        val alignment = H0.b_2.X
                        val columnPolicy = c0.t_2.a(arrangement, alignment, composer, 0)
                        val keyHash = composer.P
                        val localMap = composer.n()
                        val materialized = H0.a_2.c(modifier, composer)
                        val nodeFactory = f1.i.b
                        composer.Z()
                        if (composer.O) {
                            composer.m(nodeFactory)
                        } else composer.i0()
                        val setMeasurePolicy = f1.i.e
                        v0.d_2.Y(setMeasurePolicy, columnPolicy, composer)
                        val setLocalMap = f1.i.d
                        v0.d_2.Y(setLocalMap, localMap, composer)
                        val setKeyHash = f1.i.f
                        if (composer.O || composer.L() != keyHash) {
                            ComposeOutlines.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                        }
                        val setModifier = f1.i.c
                        v0.d_2.Y(setModifier, materialized, composer)
                        val ready = state
                        val errorReason = ready.errorReason
                        composer.V(1293212610)
                        val colors = first as AppColors
                        // An error line is drawn at the top of the column whenever errorReason is
                        // set, even when targets exist below it.
                        if (errorReason != null) {
                            s0.v1_2.b(getErrorMessage(errorReason), null, colors.error, a3.f_2.c(12), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058)
                        }
                        composer.q(false)
                        val targets = ready.targets
                        // With no targets, the empty message appears only if there is no error. An
                        // error with an empty list therefore shows just the error text.
                        if (targets.isEmpty()) {
                            composer.V(1435047254)
                            if (ready.errorReason == null) {
                                s0.v1_2.b("No Telegram chats to forward to.", null, 0L, a3.f_2.c(13), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 131062)
                            }
                            composer.q(false)
                        } else {
                            composer.V(1435265773)
                            // Scrollable list capped at 320 in height
                            val scrollModifier = m3.k6_2.c(androidx.compose.foundation.layout.c_2.g(modifier, 0.0f, 320f, 1), m3.k6_2.b(composer))
                            val listPolicy = c0.t_2.a(arrangement, alignment, composer, 0)
                            val listKeyHash = composer.P
                            val listLocalMap = composer.n()
                            val listModifier = H0.a_2.c(scrollModifier, composer)
                            composer.Z()
                            if (composer.O) {
                                composer.m(nodeFactory)
                            } else composer.i0()
                            v0.d_2.Y(setMeasurePolicy, listPolicy, composer)
                            v0.d_2.Y(setLocalMap, listLocalMap, composer)
                            if (composer.O || composer.L() != listKeyHash) {
                                ComposeOutlines.updateKeyHash(listKeyHash, composer, listKeyHash, setKeyHash)
                            }
                            v0.d_2.Y(setModifier, listModifier, composer)
                            composer.V(-1306040702)
                            // Each target gets a full-width button. Its TaskRunner, built from the
                            // forwarder, tag 11 and the target, is cached per target and rebuilt
                            // when composer.i reports a different forwarder or composer.g a
                            // changed target.
                            for (target in targets as List<TelegramForwardTarget>) {
                                composer.V(-1633490746)
                                val forwarder = second as TelegramForwarder
                                val changedAny = composer.i(forwarder) or composer.g(target)
                                var remembered = composer.L()
                                if (changedAny || remembered == v0.l_2.a) {
                                    remembered = TaskRunner(forwarder, 11, target)
                                    composer.f0(remembered)
                                }
                                val onClick = remembered as Function0<Unit>
                                composer.q(false)
                                // ContentLambda2 receives the target and the colors used for the
                                // button label.
                                s0.b0_2.g(onClick, androidx.compose.foundation.layout.c_2.c(modifier, 1.0f), false, null, null, null, D0.i.b(-2102250470, ContentLambda2(target, colors), composer), composer, 805306416, 508)
                            }
                            composer.q(false)
                            composer.q(true)
                            composer.q(false)
                        }
                        composer.q(true)
                        composer.q(false)
                    }
                    else -> {
                        composer.V(-1777115879)
                        composer.q(false)
                        // Any TargetState other than the four handled above throws
                        // NoWhenBranchMatchedException, after the group opened just before it is
                        // closed.
                        throw NoWhenBranchMatchedException()
                    }
                }
            } else {
                composer.Q()
            }
            return
        }
        4 -> {
            if ((changed and 3) != 2 || !composer.C()) {
                val modifier = H0.n_2.a
                // The group row fills the width and is padded by 4 and 0. It holds an icon button
                // followed by a text column built from rowScope.
                val rowModifierBase = androidx.compose.foundation.layout.a_2.l(c0.c_2.g(androidx.compose.foundation.layout.c_2.c(modifier, 1.0f)), 4f, 0f)
                val centerVertically = H0.b_2.V
                val rowPolicy = ui.layout.V_2.a(c0.j_2.a, centerVertically, composer, 48)
                val keyHash = composer.P
                val localMap = composer.n()
                val materialized = H0.a_2.c(rowModifierBase, composer)
                val nodeFactory = f1.i.b
                composer.Z()
                if (composer.O) {
                    composer.m(nodeFactory)
                } else composer.i0()
                val setMeasurePolicy = f1.i.e
                v0.d_2.Y(setMeasurePolicy, rowPolicy, composer)
                val setLocalMap = f1.i.d
                v0.d_2.Y(setLocalMap, localMap, composer)
                val setKeyHash = f1.i.f
                if (composer.O || composer.L() != keyHash) {
                    ComposeOutlines.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                val setModifier = f1.i.c
                v0.d_2.Y(setModifier, materialized, composer)
                val rowScope = ui.layout.X_2.a
                val colors = second as AppColors
                val icon = D0.i.b(791290434, CallEngine(colors, 17), composer)
                // The icon button calls first directly, with no cached wrapper, so first must
                // already be a Function0.
                s0.b0_2.d(first as Function0<Unit>, null, false, null, icon, composer, 196608, 30)
                val weighted = ui.layout.X_2.a(rowScope, modifier)
                val columnPolicy = c0.t_2.a(c0.j_2.c, H0.b_2.X, composer, 0)
                val columnKeyHash = composer.P
                val columnLocalMap = composer.n()
                val columnModifier = H0.a_2.c(weighted, composer)
                composer.Z()
                if (composer.O) {
                    composer.m(nodeFactory)
                } else composer.i0()
                v0.d_2.Y(setMeasurePolicy, columnPolicy, composer)
                v0.d_2.Y(setLocalMap, columnLocalMap, composer)
                if (composer.O || composer.L() != columnKeyHash) {
                    ComposeOutlines.updateKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                v0.d_2.Y(setModifier, columnModifier, composer)
                val title = (third as TelegramGroupRow).title
                val fontWeight = t1.k_2.P
                // The group title uses the primary color, and a fixed caption in the faint color
                // sits under it.
                s0.v1_2.b(title, null, colors.primary, 0L, fontWeight, 0L, null, 0L, 2, false, 1, 0, null, composer, 196608, 3120, 120794)
                val captionSize = a3.f_2.c(11)
                s0.v1_2.b("Telegram · group", null, colors.faint, captionSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 131058)
                composer.q(true)
                composer.q(true)
            } else {
                composer.Q()
            }
            return
        }
        5 -> {
            if ((changed and 3) != 2 || !composer.C()) {
                val modifier = H0.n_2.a
                // The search-hit row fills the width and is padded with 16 as its first offset. It
                // holds a text column derived from rowScope, followed by a button.
                val rowModifierBase = androidx.compose.foundation.layout.a_2.o(androidx.compose.foundation.layout.c_2.c(modifier, 1.0f), 16f, 0.0f, 0.0f, 0.0f, 14)
                val centerVertically = H0.b_2.V
                val rowPolicy = ui.layout.V_2.a(c0.j_2.a, centerVertically, composer, 48)
                val keyHash = composer.P
                val localMap = composer.n()
                val materialized = H0.a_2.c(rowModifierBase, composer)
                val nodeFactory = f1.i.b
                composer.Z()
                if (composer.O) {
                    composer.m(nodeFactory)
                } else composer.i0()
                val setMeasurePolicy = f1.i.e
                v0.d_2.Y(setMeasurePolicy, rowPolicy, composer)
                val setLocalMap = f1.i.d
                v0.d_2.Y(setLocalMap, localMap, composer)
                val setKeyHash = f1.i.f
                if (composer.O || composer.L() != keyHash) {
                    ComposeOutlines.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                val setModifier = f1.i.c
                v0.d_2.Y(setModifier, materialized, composer)
                val textColumnBase = androidx.compose.foundation.layout.a_2.m(ui.layout.X_2.a(ui.layout.X_2.a, modifier), 0.0f, 12f, 1)
                val columnPolicy = c0.t_2.a(c0.j_2.c, H0.b_2.X, composer, 0)
                val columnKeyHash = composer.P
                val columnLocalMap = composer.n()
                val columnModifier = H0.a_2.c(textColumnBase, composer)
                composer.Z()
                if (composer.O) {
                    composer.m(nodeFactory)
                } else composer.i0()
                v0.d_2.Y(setMeasurePolicy, columnPolicy, composer)
                v0.d_2.Y(setLocalMap, columnLocalMap, composer)
                if (composer.O || composer.L() != columnKeyHash) {
                    ComposeOutlines.updateKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                v0.d_2.Y(setModifier, columnModifier, composer)
                val hit = second as ChatSearchHit
                val title = hit.title
                val colors = third as AppColors
                val titleSize = a3.f_2.c(16)
                val fontWeight = t1.k_2.P
                s0.v1_2.b(title, null, colors.primary, titleSize, fontWeight, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131026)
                // The subtitle text comes from SearchHitText.subtitleOf, so its wording and format
                // are decided there, not here.
                val subtitle = SearchHitText.subtitleOf(hit)
                val subtitleSize = a3.f_2.c(13)
                s0.v1_2.b(subtitle, null, colors.secondary, subtitleSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058)
                composer.q(true)
                composer.V(5004770)
                val search = first as TelegramSearch
                val searchChanged = composer.i(search)
                var remembered = composer.L()
                if (searchChanged || remembered == v0.l_2.a) {
                    // The click lambda captures the search instance and calls closeChat on it. It
                    // is rebuilt only when composer.i reports a different instance or the cached
                    // slot equals v0.l_2.a.
                    remembered = { search.closeChat() }
                    composer.f0(remembered)
                }
                val onClick = remembered as Function0<Unit>
                composer.q(false)
                // The button's content is EventKeys.rowButtonContent, so only the click handler
                // varies per row.
                s0.b0_2.g(onClick, null, false, null, null, null, EventKeys.rowButtonContent, composer, 805306368, 510)
                composer.q(true)
            } else {
                composer.Q()
            }
            return
        }
        6 -> {
            if ((changed and 3) != 2 || !composer.C()) {
                // The root is a single box. Its content is chosen from the AuthState held in
                // third, and a call overlay may be drawn on top of it.
                val fillModifier: Modifier = androidx.compose.foundation.layout.c_2.c
                val boxPolicy = c0.p_2.e(H0.b_2.L, false)
                val keyHash = composer.P
                val localMap = composer.n()
                val materialized = H0.a_2.c(fillModifier, composer)
                val nodeFactory = f1.i.b
                composer.Z()
                if (composer.O) {
                    composer.m(nodeFactory)
                } else composer.i0()
                v0.d_2.Y(f1.i.e, boxPolicy, composer)
                v0.d_2.Y(f1.i.d, localMap, composer)
                val setKeyHash = f1.i.f
                if (composer.O || composer.L() != keyHash) {
                    ComposeOutlines.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                v0.d_2.Y(f1.i.c, materialized, composer)
                val authState: v0.P0_2<*> = third as v0.U_2<*>
                val value = authState.getValue() as AuthState
                // Exactly one screen is shown: SignInScreen when signed out, or MainContent with
                // the session and the second holder when signed in. Any other AuthState throws
                // NoWhenBranchMatchedException after its group is closed.
                val signedOut = value is SignedOut
                val graph = first as DwGraph
                if (signedOut) {
                    composer.V(89862107)
                    composer.renderContent { SignInScreen(graph) }
                    composer.q(false)
                } else if (value is SignedIn) {
                    composer.V(89864976)
                    composer.renderContent { MainContent(graph, value.session, second as v0.b0_2<Int>) }
                    composer.q(false)
                } else {
                    composer.V(89859286)
                    composer.q(false)
                    throw NoWhenBranchMatchedException()
                }
                composer.V(89872085)
                // Call overlay is only shown while signed in
                if ((authState.getValue() as AuthState) is SignedIn) {
                    // The check above reads the state a second time instead of reusing value.
                    // graph.telegram.callEvents() is called each time this line runs.
                    composer.renderContent { CallOverlay(graph.telegram.callEvents()) }
                }
                composer.q(false)
                composer.q(true)
            } else {
                composer.Q()
            }
            return
        }
        7 -> {
            if ((changed and 3) != 2 || !composer.C()) {
                // Status and elapsed are read on every invocation. elapsed may be held as any
                // Number; for example, an Int 65 becomes 65L.
                val status = (second as DwGraph).telegram.callStatus.getValue() as CallStatus
                val elapsed = ((third as v0.U_2<*>).getValue() as Number).toLong()
                composer.V(5004770)
                val onDismiss = first as Function1<*, *>
                val dismissChanged = composer.g(onDismiss)
                var remembered = composer.L()
                if (dismissChanged || remembered == v0.l_2.a) {
                    // The dismiss handler wraps onDismiss in a CallbackInvoker tagged 17. It is
                    // rebuilt only when composer.g reports a new onDismiss or the cached slot
                    // equals v0.l_2.a.
                    remembered = CallbackInvoker(onDismiss, 17)
                    composer.f0(remembered)
                }
                val onClick = remembered as Function0<Unit>
                composer.q(false)
                SecretChatComponents.ActiveCallBar(status, elapsed, onClick, composer, 8)
            } else {
                composer.Q()
            }
            return
        }
        else -> {
            if ((changed and 3) != 2 || !composer.C()) {
                // The picker is one column holding a header and one full-width button per group.
                val modifier = H0.n_2.a
                // Scrollable list capped at 320 in height
                val scrollModifier = m3.k6_2.c(androidx.compose.foundation.layout.c_2.g(modifier, 0.0f, 320f, 1), m3.k6_2.b(composer))
                val columnPolicy = c0.t_2.a(c0.j_2.c, H0.b_2.X, composer, 0)
                val keyHash = composer.P
                val localMap = composer.n()
                val materialized = H0.a_2.c(scrollModifier, composer)
                val nodeFactory = f1.i.b
                composer.Z()
                if (composer.O) {
                    composer.m(nodeFactory)
                } else composer.i0()
                v0.d_2.Y(f1.i.e, columnPolicy, composer)
                v0.d_2.Y(f1.i.d, localMap, composer)
                val setKeyHash = f1.i.f
                if (composer.O || composer.L() != keyHash) {
                    ComposeOutlines.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                v0.d_2.Y(f1.i.c, materialized, composer)
                val headerSize = a3.f_2.c(13)
                // The header text is drawn at size 13 above the group buttons, with 4 passed as
                // its last padding offset.
                s0.v1_2.b("Which group?", androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, 0.0f, 0.0f, 4f, 7), 0L, headerSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3126, 0, 131060)
                composer.V(-358333549)
                // A null group list is treated as empty, which leaves only the header on screen.
                val groups = (third as v0.U_2<*>).getValue() as List<TelegramGroupRow>?
                for (group in groups ?: emptyList()) {
                    composer.V(-1746271574)
                    val picker = first as GroupPickerState
                    val changedAny = composer.g(picker) or composer.i(group)
                    var remembered = composer.L()
                    if (changedAny || remembered == v0.l_2.a) {
                        // A ClickActions tagged 15 gets the picker, the group and the second
                        // holder. It is cached per group and rebuilt when composer.g or composer.i
                        // reports a change to either value.
                        remembered = ClickActions(15, picker, group, second as v0.U_2<*>)
                        composer.f0(remembered)
                    }
                    val onClick = remembered as Function0<Unit>
                    composer.q(false)
                    // The button label is the ActionContent for the group, adapted by lowered into
                    // the three-argument form that D0.i.b wraps here.
                    s0.b0_2.g(onClick, androidx.compose.foundation.layout.c_2.c(modifier, 1.0f), false, null, null, null, D0.i.b(1723350266, ActionContent(group, 3).lowered(), composer), composer, 805306416, 508)
                }
                composer.q(false)
                composer.q(true)
            } else {
                composer.Q()
            }
            return
        }
        }
    }

}

/**
 * [ActionContent] as a plain (scope, composer, changed) function, which the button's composable
 * lambda calls through Function3 (a class implementing a composable function type has no such
 * entry point itself).
 */
private fun ActionContent.lowered(): Function3<Any, v0.o_2, Int, Unit> = object : Function3<Any, v0.o_2, Int, Unit> {
    // Ignores changed and passes the scope straight to the ActionContent through
    // composer.renderContent on every call.
    override fun invoke(scope: Any, composer: v0.o_2, changed: Int) = composer.renderContent { this@lowered(scope) }
}
