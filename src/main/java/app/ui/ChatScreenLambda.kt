/*
 * A single two-argument function class renders one of several small composable pieces of a chat
 * screen: a banner bar, a title bar with a toggle, a text input field, a secret-chat header and
 * several action buttons. The integer kind picks the branch inside invoke, and first through
 * fourth hold that branch's inputs, so their types differ per kind. The secondary constructors
 * reorder their arguments into those slots for kinds 1, 2, 3 and 7, and other kinds come only from
 * the primary constructor. Every branch treats p1 as the Composer and p2 as the changed flags, may
 * skip itself, and balances each node and group it opens.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.chat.ChatInputDefaults
import app.chat.ChatSemantics
import app.chat.ui2.ChatPanel
import app.common.CommonSemantics
import app.controller.ChatController
import app.data.ChatRepository
import app.groups.GroupHelpers
import app.handlers.SessionAction
import app.labels.ButtonLabels
import app.labels.DialogLabels
import app.nodes.NodeHelpers
import app.options.ActionOptions
import app.screens.ScreenSemantics
import app.secretchat.SecretChatSession
import app.secretchat.SecretChatStatus
import app.session.SessionScope

/**
 * The four untyped slots are cast inside invoke according to kind, so a caller must pass values
 * whose types match what that kind's branch expects, or the cast throws ClassCastException.
 */
class ChatScreenLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * For kind 2, colors goes into first and the focus requester into second, so invoke reads them
     * back in that swapped order.
     */
    constructor(focusRequester: M0.q_2, colors: AppColors, textState: MutableState<*>, lockedState: MutableState<*>) :
        this(colors, focusRequester, textState, lockedState, 2)

    /**
     * For kind 1, the click callback moves to fourth, behind colors, the title state and the
     * toggle state.
     */
    constructor(onIconClick: Function0<*>, colors: AppColors, titleState: MutableState<*>, toggleState: MutableState<*>) :
        this(colors, titleState, toggleState, onIconClick, 1)

    /**
     * For kind 3, first holds colors, second the session, third the status state and fourth the
     * icon callback.
     */
    constructor(onIconClick: Function0<*>, session: SecretChatSession, colors: AppColors, statusState: MutableState<*>) :
        this(colors, session, statusState, onIconClick, 3)

    /**
     * For kind 7, the callback and the state swap places, so third holds the state and fourth
     * holds onDone, which the else branch expects.
     */
    constructor(repository: ChatRepository, controller: ChatController, onDone: Function0<*>, state: MutableState<*>) :
        this(repository, controller, state, onDone, 7)

    /**
     * Always returns Unit. p1 must be a Composer and p2 a Number; any other types fail the casts.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Kinds 0 to 6 have their own branches, and every other value, including 7 from the
        // secondary constructor, falls into the else branch.
        when (kind) {
            // Kind 0 lays out a row holding an accent-coloured bar, a title string from second, a
            // body string from third and an icon button that runs fourth.
            0 -> {
                val composer = p1 as Composer
                // The body is skipped through skipToGroupEnd only when the low two bits of the
                // flags equal 2 and the composer reports it may skip. With flags 2 and skipping
                // true, nothing is emitted. With flags 0, or with skipping false, the full body
                // runs.
                if (((p2 as Number).toInt() and 3) != 2 || !composer.skipping) {
                    // Row node: measure policy, composition locals, key hash and modifier
                    val measurePolicy = ui.layout.V_2.a(c0.j_2.a, H0.b_2.V, composer, 48)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = H0.a_2.c(H0.n_2.a, composer)
                    // On first composition (inserting) a new layout node is created. Afterwards
                    // the existing node is reused, and only its properties are re-applied through
                    // the calls that follow.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(f1.i.b)
                    } else {
                        composer.useNode()
                    }
                    v0.d_2.Y(f1.i.e, measurePolicy, composer)
                    v0.d_2.Y(f1.i.d, localMap, composer)
                    // The key hash is written only on insertion or when the remembered hash
                    // differs, which avoids rewriting it on every recomposition.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        NodeHelpers.updateKeyHash(keyHash, composer, keyHash, f1.i.f)
                    }
                    v0.d_2.Y(f1.i.c, materialized, composer)
                    // The bar modifier is built from the base modifier with the values 3 and 34
                    // applied through two helper calls.
                    val barModifier = androidx.compose.foundation.layout.c_2.e(
                        androidx.compose.foundation.layout.c_2.n(H0.n_2.a, 3f),
                        34f
                    )
                    val colors = first as AppColors
                    val shape = O0.K_2.a
                    // The bar draws with colors.accent in the fixed shape, so changing the
                    // palette's accent changes only this bar.
                    c0.p_2.a(androidx.compose.foundation.a_2.b(barModifier, colors.accent, shape), composer, 0)
                    val fontWeight = t1.k_2.P
                    val titleSize = a3.f_2.b(12.5)
                    val titleModifier = androidx.compose.foundation.layout.a_2.o(H0.n_2.a, 8f, 0f, 6f, 0f, 10)
                    // The title renders second as a nullable String in colors.accentText at size
                    // 12.5 with the shared font weight.
                    s0.v1_2.b(
                        second as String?, titleModifier, colors.accentText, titleSize, fontWeight, 0L, null, 0L, 0,
                        false, 0, 0, null, composer, 199728, 0, 131024
                    )
                    val bodySize = a3.f_2.b(12.5)
                    val bodyModifier = ui.layout.X_2.a(ui.layout.X_2.a, H0.n_2.a)
                    // The body text uses colors.textSecondary and is placed with the same
                    // weighting helper used by the other rows.
                    s0.v1_2.b(
                        third as String?, bodyModifier, colors.textSecondary, bodySize, null, 0L, null, 0L, 2, false,
                        1, 0, null, composer, 3072, 3120, 120816
                    )
                    // The semantics block is created once and cached in the slot table, so later
                    // recompositions reuse the same lambda instance instead of allocating a new
                    // one.
                    composer.startReplaceableGroup(1849434622)
                    var semanticsBlock = composer.rememberedValue()
                    if (semanticsBlock === Composer.Empty) {
                        semanticsBlock = CommonSemantics(23)
                        composer.updateRememberedValue(semanticsBlock)
                    }
                    val properties = semanticsBlock as Function1<*, *>
                    composer.endReplaceableGroup()
                    // The cached semantics lambda is attached to the button's modifier, with false
                    // passed as the second argument.
                    val buttonModifier = m1.k_2.a(H0.n_2.a, false, properties)
                    val icon = D0.i.b(293333482, IconContent(colors, 6), composer)
                    // The icon button calls fourth as its click handler, so for kind 0 fourth must
                    // be a Function0.
                    s0.b0_2.d(fourth as Function0<*>, buttonModifier, false, null, icon, composer, 196608, 28)
                    // This closes the row node opened by startReusableNode, and it must come after
                    // every child so the children attach to this row.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Kind 1 builds a full-width padded row with a leading icon button, the title text
            // read from second, and a trailing labelled button that flips the toggle state in
            // third.
            1 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) != 2 || !composer.skipping) {
                    // The row fills the whole width (fraction 1.0) and gets padding values of 4
                    // and 8.
                    val rowModifier = androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.layout.c_2.c(H0.n_2.a, 1.0f),
                        4f,
                        8f
                    )
                    // Row node: measure policy, composition locals, key hash and modifier
                    val measurePolicy = ui.layout.V_2.a(c0.j_2.a, H0.b_2.V, composer, 48)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = H0.a_2.c(rowModifier, composer)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(f1.i.b)
                    } else {
                        composer.useNode()
                    }
                    v0.d_2.Y(f1.i.e, measurePolicy, composer)
                    v0.d_2.Y(f1.i.d, localMap, composer)
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        NodeHelpers.updateKeyHash(keyHash, composer, keyHash, f1.i.f)
                    }
                    v0.d_2.Y(f1.i.c, materialized, composer)
                    val colors = first as AppColors
                    // The leading icon button runs fourth, which for kind 1 holds the click
                    // callback.
                    val icon = D0.i.b(-1364915078, IconContent(colors, 11), composer)
                    s0.b0_2.d(fourth as Function0<*>, null, false, null, icon, composer, 196608, 30)
                    // Reading the title state's value during composition subscribes this scope, so
                    // a new title triggers recomposition of this row.
                    val value = (second as MutableState<*>).value as String?
                    val fontWeight = t1.k_2.P
                    s0.v1_2.b(
                        value, ui.layout.X_2.a(ui.layout.X_2.a, H0.n_2.a), colors.textPrimary, 0L, fontWeight, 0L, null, 0L, 0,
                        false, 1, 0, null, composer, 196608, 3072, 122840
                    )
                    composer.startReplaceableGroup(5004770)
                    // The toggle action is created only when nothing is remembered yet. It
                    // captures the toggle state instance from first composition and is not rebuilt
                    // if a different state object is passed later.
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Empty) {
                        val toggleState = third as MutableState<*>
                        onClick = StateAction(18, toggleState)
                        composer.updateRememberedValue(onClick)
                    }
                    val action = onClick as Function0<*>
                    // switchGroup's result is handled like a remembered value, where the Empty
                    // sentinel means the semantics block still has to be created and stored.
                    var semanticsBlock = GroupHelpers.switchGroup(composer, false, 1849434622)
                    if (semanticsBlock === Composer.Empty) {
                        semanticsBlock = ScreenSemantics(9)
                        composer.updateRememberedValue(semanticsBlock)
                    }
                    val properties = semanticsBlock as Function1<*, *>
                    composer.endReplaceableGroup()
                    // The trailing button uses the remembered toggle action, the cached semantics
                    // modifier and a label drawn with colors.
                    s0.b0_2.g(
                        action, m1.k_2.a(H0.n_2.a, false, properties), false, null, null, null,
                        D0.i.b(1626719002, ButtonLabelContent(colors, 3), composer), composer, 805306374, 508
                    )
                    // This closes the single row node of kind 1.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Kind 2 emits a text field bound to the text state in third. It opens no layout node
            // of its own, so no endNode call appears here.
            2 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) != 2 || !composer.skipping) {
                    // The input flags are read but not passed to any call in this branch.
                    val inputFlags = ChatInputDefaults.inputFlags
                    val textState = third as MutableState<*>
                    // The field shows the current text and becomes disabled while the lock state
                    // in fourth is true. For example, locked true gives enabled false.
                    val value = textState.value as String?
                    val enabled = !((fourth as MutableState<*>).value as Boolean)
                    // The field modifier fills the width, adds padding of 14 and 10, and is linked
                    // to the focus requester held in second, so that requester can move focus into
                    // this field.
                    val fieldModifier = androidx.compose.ui.focus.a_2.b(
                        androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.foundation.layout.c_2.c(H0.n_2.a, 1.0f),
                            14f,
                            10f
                        ),
                        second as M0.q_2
                    )
                    composer.startReplaceableGroup(1849434622)
                    var semanticsBlock = composer.rememberedValue()
                    if (semanticsBlock === Composer.Empty) {
                        semanticsBlock = ScreenSemantics(24)
                        composer.updateRememberedValue(semanticsBlock)
                    }
                    val properties = semanticsBlock as Function1<*, *>
                    composer.endReplaceableGroup()
                    // The cached semantics block is applied on top of the focus-linked modifier,
                    // after the padding and sizing.
                    val semanticModifier = m1.k_2.a(fieldModifier, false, properties)
                    val defaultTextStyle = o1.H_2.d
                    val colors = first as AppColors
                    val fontSize = a3.f_2.c(15)
                    val color = colors.textPrimary
                    // The text style takes colors.textPrimary at size 15. All other style fields
                    // are left at their defaults.
                    val textStyle = o1.H_2(color, fontSize, null, 0L, 0, 0L, 16777212)
                    val cursorColor = ChatInputDefaults.cursorColor
                    // The cursor is painted with a solid brush made from the shared input cursor
                    // colour.
                    val cursorBrush = O0.S_2(cursorColor)
                    composer.startReplaceableGroup(5004770)
                    var valueChange = composer.rememberedValue()
                    // The value-change handler is remembered once and writes edits back into the
                    // same text state the field reads, which closes the edit loop.
                    if (valueChange === Composer.Empty) {
                        valueChange = StateUpdater(24, textState)
                        composer.updateRememberedValue(valueChange)
                    }
                    val onValueChange = valueChange as Function1<*, *>
                    composer.endReplaceableGroup()
                    // The decoration content receives both colors and the text state, so it can
                    // react to the current text.
                    k0.j_2.a(
                        value, onValueChange, semanticModifier, enabled, false, textStyle, null, null, false, 0, 0,
                        null, null, null, cursorBrush,
                        D0.i.b(2119407249, FieldContent(colors, textState, 6), composer), composer, 48, 221184, 16336
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Kind 3 builds the secret-chat header: a back-style icon button, a column with a
            // fixed title and a live status line, and a trailing session action button.
            3 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) != 2 || !composer.skipping) {
                    val rowModifier = androidx.compose.foundation.layout.a_2.l(
                        c0.c_2.g(androidx.compose.foundation.layout.c_2.c(H0.n_2.a, 1.0f)),
                        4f,
                        8f
                    )
                    // Row node: measure policy, composition locals, key hash and modifier
                    val measurePolicy = ui.layout.V_2.a(c0.j_2.a, H0.b_2.V, composer, 48)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = H0.a_2.c(rowModifier, composer)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(f1.i.b)
                    } else {
                        composer.useNode()
                    }
                    v0.d_2.Y(f1.i.e, measurePolicy, composer)
                    v0.d_2.Y(f1.i.d, localMap, composer)
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        NodeHelpers.updateKeyHash(keyHash, composer, keyHash, f1.i.f)
                    }
                    v0.d_2.Y(f1.i.c, materialized, composer)
                    val colors = first as AppColors
                    // The leading icon button runs fourth, the icon callback from the kind 3
                    // constructor.
                    val icon = D0.i.b(-653502518, IconContent(colors, 23), composer)
                    s0.b0_2.d(fourth as Function0<*>, null, false, null, icon, composer, 196608, 30)
                    // Column node holding the title and the status line
                    val columnModifier = ui.layout.X_2.a(ui.layout.X_2.a, H0.n_2.a)
                    // The column nests inside the row, so its node is opened while the row node is
                    // still open.
                    val columnPolicy = c0.t_2.a(c0.j_2.c, H0.b_2.X, composer, 0)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocalMap = composer.currentCompositionLocalMap
                    val columnMaterialized = H0.a_2.c(columnModifier, composer)
                    // This opens a second node, and its matching endNode must run before the row's
                    // endNode.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(f1.i.b)
                    } else {
                        composer.useNode()
                    }
                    v0.d_2.Y(f1.i.e, columnPolicy, composer)
                    v0.d_2.Y(f1.i.d, columnLocalMap, composer)
                    // The column's key hash is tracked separately from the row's hash, using the
                    // same conditional write.
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        NodeHelpers.updateKeyHash(columnKeyHash, composer, columnKeyHash, f1.i.f)
                    }
                    v0.d_2.Y(f1.i.c, columnMaterialized, composer)
                    val fontWeight = t1.k_2.P
                    s0.v1_2.b(
                        "Secret chat", null, colors.textPrimary, 0L, fontWeight, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 196614, 0, 131034
                    )
                    // A null status, for example before any status is published, shows the
                    // fallback text "Starting…". Otherwise the status's statusText is shown,
                    // limited to one line.
                    val status = (third as MutableState<*>).value as SecretChatStatus?
                    val statusText = status?.statusText ?: "Starting…"
                    val statusSize = a3.f_2.c(11)
                    s0.v1_2.b(
                        statusText, null, colors.textSecondary, statusSize, null, 0L, null, 0L, 2, false, 1, 0, null,
                        composer, 3072, 3120, 120818
                    )
                    // This closes the column so the trailing button that follows becomes a child
                    // of the row, not of the column.
                    composer.endNode()
                    composer.startReplaceableGroup(5004770)
                    val session = second as SecretChatSession
                    // The session action is rebuilt whenever a different session instance arrives,
                    // so the button never acts on a stale session.
                    val sessionChanged = composer.changedInstance(session)
                    var onClick = composer.rememberedValue()
                    // The action is recreated if the session changed or if nothing has been
                    // remembered yet.
                    if (sessionChanged || onClick === Composer.Empty) {
                        onClick = SessionAction(session, 14)
                        composer.updateRememberedValue(onClick)
                    }
                    val action = onClick as Function0<*>
                    // This switches to the group that caches the chat semantics block, which is
                    // created once.
                    var semanticsBlock = GroupHelpers.switchGroup(composer, false, 1849434622)
                    if (semanticsBlock === Composer.Empty) {
                        semanticsBlock = ChatSemantics(7)
                        composer.updateRememberedValue(semanticsBlock)
                    }
                    val properties = semanticsBlock as Function1<*, *>
                    composer.endReplaceableGroup()
                    // The trailing icon button runs the session action with its own icon content.
                    s0.b0_2.d(
                        action, m1.k_2.a(H0.n_2.a, false, properties), false, null,
                        D0.i.b(1962210099, IconContent(colors, 24), composer), composer, 196608, 28
                    )
                    // This closes the outer row, which balances the first startReusableNode of
                    // kind 3.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Kind 4 shows a primary button whose click action combines the repository, the
            // controller and two states.
            4 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) != 2 || !composer.skipping) {
                    // All remember bookkeeping for this button sits inside one replaceable group,
                    // which is closed before the button is emitted.
                    composer.startReplaceableGroup(-1224400529)
                    val repository = first as ChatRepository
                    val repositoryChanged = composer.changedInstance(repository)
                    val controller = second as ChatController
                    // The action is rebuilt when either the repository or the controller instance
                    // changes. Changes to the two state slots alone do not rebuild it.
                    val changed = repositoryChanged or composer.changedInstance(controller)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        val firstState = third as MutableState<*>
                        val secondState = fourth as MutableState<*>
                        // The action captures the repository, the first state, the controller and
                        // the second state, with selector 2 passed to ClickAction.
                        onClick = ClickAction(repository, firstState, controller, secondState, 2)
                        composer.updateRememberedValue(onClick)
                    }
                    val action = onClick as Function0<*>
                    composer.endReplaceableGroup()
                    // The button uses the primary label text.
                    s0.b0_2.b(action, null, false, null, null, null, null, null, ButtonLabels.primary, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Kind 5 shows a secondary button whose action uses a session scope, a context, the
            // options and a state.
            5 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) != 2 || !composer.skipping) {
                    composer.startReplaceableGroup(-1224400529)
                    val scope = first as SessionScope
                    // The scope and the context are compared by instance, while the options are
                    // compared with changed, so an equal but different options object does not
                    // rebuild the action.
                    val scopeChanged = composer.changedInstance(scope)
                    val context = second as Context
                    val contextChanged = scopeChanged or composer.changedInstance(context)
                    val options = third as ActionOptions
                    val changed = contextChanged or composer.changed(options)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        val state = fourth as MutableState<*>
                        // The action is built with selector 3 and the state in fourth, which is
                        // captured only when the action is rebuilt.
                        onClick = ClickAction(scope, state, context, options, 3)
                        composer.updateRememberedValue(onClick)
                    }
                    val action = onClick as Function0<*>
                    composer.endReplaceableGroup()
                    // The secondary label is used, and the rest of the button's parameters keep
                    // their defaults.
                    s0.b0_2.g(action, null, false, null, null, null, ButtonLabels.secondary, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Kind 6 opens the chat panel for the controller's secret chat store, passing a
            // numeric value and a text value from two states, plus a dismiss action.
            6 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) != 2 || !composer.skipping) {
                    // first must be a ChatController, and only its secretChatStore is passed on.
                    val store = (first as ChatController).secretChatStore
                    // The number in the third state is widened to Long. A non-Number value fails
                    // the cast.
                    val longValue = ((third as MutableState<*>).value as Number).toLong()
                    val value = (fourth as MutableState<*>).value as String?
                    composer.startReplaceableGroup(5004770)
                    val callback = second as Function1<*, *>
                    // The dismiss wrapper is rebuilt when the callback in second compares as
                    // changed, so the panel always invokes the current callback.
                    val callbackChanged = composer.changed(callback)
                    var onDismiss = composer.rememberedValue()
                    if (callbackChanged || onDismiss === Composer.Empty) {
                        onDismiss = CallbackAction(callback, 15)
                        composer.updateRememberedValue(onDismiss)
                    }
                    val action = onDismiss as Function0<*>
                    composer.endReplaceableGroup()
                    // ChatPanel.show receives the store, the long value, the nullable text and the
                    // wrapped dismiss action.
                    ChatPanel.show(store, longValue, value, action, composer, 8)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                // The else branch shows a confirm button for kind 7 and any other unlisted kind.
                // It expects the types that the kind 7 constructor puts in the slots.
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) != 2 || !composer.skipping) {
                    composer.startReplaceableGroup(-1224400529)
                    val repository = first as ChatRepository
                    val repositoryChanged = composer.changedInstance(repository)
                    val controller = second as ChatController
                    val controllerChanged = repositoryChanged or composer.changedInstance(controller)
                    val onDone = fourth as Function0<*>
                    // The action is rebuilt when the repository, the controller or the onDone
                    // callback changes. A new state instance alone does not rebuild it.
                    val changed = controllerChanged or composer.changed(onDone)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        val state = third as MutableState<*>
                        // The action uses selector 4 and captures the repository, the state, the
                        // controller and onDone, so it can call onDone once its work runs.
                        onClick = ClickAction(repository, state, controller, onDone, 4)
                        composer.updateRememberedValue(onClick)
                    }
                    val action = onClick as Function0<*>
                    composer.endReplaceableGroup()
                    // The button uses the dialog's confirm label text.
                    s0.b0_2.b(action, null, false, null, null, null, null, null, DialogLabels.confirm, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                // As in every branch, Unit is returned whether the body ran or was skipped.
                return Unit
            }
        }
    }
}
