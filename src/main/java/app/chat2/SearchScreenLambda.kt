/*
 * Draws one of three screens chosen by caseIndex. Case 0 is a camera capture screen, case 1 is a
 * full-screen surface wrapping that camera screen, and any other value gives a search screen. The
 * search screen covers chats and people, or the messages of one chat. The eleven fields are shared
 * by both constructors but hold different things, so each field's name fits only one of the
 * screens. Each case casts fields back to the types its own constructor stored. Every cached
 * callback is kept in the composer and rebuilt only when the inputs it captures report a change.
 */
package app.chat2

import android.os.Handler
import androidx.compose.ui.Modifier
import f6.AppColors
import app.ui.ChatHeaderContent
import app.ui.QueryChangeHandler
import app.ui.StateToggleAction
import app.media3.SemanticsBlock
import java.io.File
import app.telegram.SearchUiState
import app.telegram.TelegramChat
import app.telegram.TelegramSearch
import app.chat.ui.I4_2
import app.chat.ui.Y6
import app.chat.ui2.SearchComposables
import X5.ResultListContent
import v0.*

class SearchScreenLambda : Y4.e_2<Any?, Any?, Any?> {
    // The second constructor always sets 2, while callers of the first must pass 0 or 1, because
    // the else branch would cast the camera view to AppColors and throw.
    val caseIndex: Int
    // Holds the P.j_2 camera view from the first constructor or the AppColors palette from the
    // second.
    val viewModel: Any?
    val onDismiss: Y4.a_2<Any?>
    // In the camera cases this holds a Boolean camera-error flag; in the search case it holds the
    // SearchUiState with loading, error and hit lists.
    val searchResultsState: v0.U_2<Any?>
    // Output File for captures, or the chat to search; a null chat selects the chats-and-people
    // search. Likewise cache holds the image capture or the search object, handler the Android
    // Handler or the open-message callback, and onOpenCamera and onRetry hold the capture
    // callbacks or the chat query and chats-searched states.
    val cacheDir: Any?
    val cache: Any?
    val handler: Any?
    val onOpenCamera: Any?
    val onRetry: Any?
    val queryState: v0.U_2<Any?>
    // Toggle state in the camera cases, the messages-searched flag in the search case.
    val flagState: v0.U_2<Any?>

    // Stores the camera inputs under the shared field names; case 1 calls this constructor with
    // caseIndex 0 to build the inner camera content.
    constructor(
        cameraView: P.j_2,
        onDismiss: Y4.a_2<Any?>,
        cameraErrorState: v0.U_2<Any?>,
        outputDir: File,
        imageCapture: z.L_2,
        handler: Handler,
        onCaptured: Y4.c_2<Any?, Any?>,
        onCaptureError: Y4.c_2<Any?, Any?>,
        capturingState: v0.U_2<Any?>,
        toggleState: v0.U_2<Any?>,
        caseIndex: Int,
    ) {
        this.caseIndex = caseIndex
        viewModel = cameraView
        this.onDismiss = onDismiss
        searchResultsState = cameraErrorState
        cacheDir = outputDir
        cache = imageCapture
        this.handler = handler
        onOpenCamera = onCaptured
        onRetry = onCaptureError
        queryState = capturingState
        flagState = toggleState
    }

    // caseIndex is fixed at 2 here, so objects from this constructor always take the search
    // branch.
    constructor(
        colors: AppColors,
        chat: TelegramChat?,
        search: TelegramSearch,
        resultsState: v0.U_2<Any?>,
        messageQueryState: v0.U_2<Any?>,
        messagesSearchedState: v0.U_2<Any?>,
        onOpenMessage: Y4.e_2<Any?, Any?, Any?>,
        onBack: Y4.a_2<Any?>,
        chatQueryState: v0.U_2<Any?>,
        chatsSearchedState: v0.U_2<Any?>,
    ) {
        caseIndex = 2
        viewModel = colors
        cacheDir = chat
        cache = search
        searchResultsState = resultsState
        queryState = messageQueryState
        flagState = messagesSearchedState
        handler = onOpenMessage
        onDismiss = onBack
        onOpenCamera = chatQueryState
        onRetry = chatsSearchedState
    }

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        // Identity comparisons with this value decide when a cached callback or block has never
        // been stored and must be created.
        val empty = v0.l_2.a
        when (caseIndex) {
            // Camera preview with close button, error text, capture button and toggle button
            0 -> {
                val composer = composerArg as v0.o_2
                // The body is skipped only for changed bits where bit 1 is set and bit 0 clear and
                // composer.C() is true; changed = 2 can skip, changed = 3 always draws.
                if (((changedArg as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    val modifier = H0.n_2.a
                    // The same fill modifier sizes both the outer box and the embedded camera
                    // view, so the preview covers the whole box.
                    val fillModifier: Modifier = androidx.compose.foundation.layout.c_2.c
                    val boxAlignment = H0.b_2.L
                    val boxPolicy = c0.p_2.e(boxAlignment, false)
                    val keyHash = composer.P
                    val localMap = composer.n()
                    val materialized = H0.a_2.c(fillModifier, composer)
                    val nodeFactory = f1.i.b
                    composer.Z()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.i0()
                    }
                    val setMeasurePolicy = f1.i.e
                    v0.d_2.Y(setMeasurePolicy, boxPolicy, composer)
                    val setLocalMap = f1.i.d
                    v0.d_2.Y(setLocalMap, localMap, composer)
                    val setKeyHash = f1.i.f
                    if (composer.O || composer.L() != keyHash) {
                        B.e_2.s(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = f1.i.c
                    v0.d_2.Y(setModifier, materialized, composer)
                    val boxScope = androidx.compose.foundation.layout.b_2.a
                    composer.V(5004770)
                    val cameraView = viewModel as P.j_2
                    val viewChanged = composer.i(cameraView)
                    var factory = composer.L()
                    // The view factory captures cameraView, so it is rebuilt when that view
                    // reports a change.
                    if (viewChanged || factory === empty) {
                        factory = CameraViewFactory(cameraView, 0)
                        composer.f0(factory)
                    }
                    val viewFactory = factory as Y4.c_2<Any?, Any?>
                    composer.q(false)
                    androidx.compose.ui.viewinterop.a_2.a(viewFactory, fillModifier, null, composer, 48)
                    val closeModifier = androidx.compose.foundation.layout.a_2.k(boxScope.a(modifier, boxAlignment), 6f)
                    composer.V(1849434622)
                    var closeBlock = composer.L()
                    // This semantics block captures nothing from this object, so it is created
                    // once on the first pass and never rebuilt.
                    if (closeBlock === empty) {
                        closeBlock = SemanticsBlock(13)
                        composer.f0(closeBlock)
                    }
                    val closeSemantics = closeBlock as Y4.c_2<Any?, Any?>
                    composer.q(false)
                    val closeButtonModifier = m1.k_2.a(closeModifier, false, closeSemantics)
                    val closeContent = CameraSingletons.closeButtonContent
                    // The close button calls onDismiss directly.
                    s0.b0_2.d(onDismiss, closeButtonModifier, false, null, closeContent, composer, 196608, 28)
                    composer.V(1452249207)
                    val spacing = Dimensions.spacing
                    // The error text appears only while the camera-error flag is true.
                    if (searchResultsState.value as Boolean) {
                        val textColor = O0.u_2.c
                        val fontSize = a3.f_2.c(14)
                        s0.v1_2.b("Couldn't start the camera.", boxScope.a(modifier, H0.b_2.P), textColor, fontSize, null, 0L,
                                null, 0L, 0, false, 0, 0, null, composer, 3462, 0, 131056)
                    }
                    composer.q(false)
                    // The controls row is placed with H0.b_2.S inside the box, and only the last
                    // of its four padding values is non-zero (28f).
                    val controlsModifier = androidx.compose.foundation.layout.a_2.o(c0.c_2.f(androidx.compose.foundation.layout.c_2.c(boxScope.a(modifier,
                            H0.b_2.S), 1.0f)), 0.0f, 0.0f, 0.0f, 28f, 7)
                    val rowPolicy = ui.layout.V_2.a(c0.j_2.e, H0.b_2.V, composer, 54)
                    val rowKeyHash = composer.P
                    val rowLocalMap = composer.n()
                    val rowModifier = H0.a_2.c(controlsModifier, composer)
                    composer.Z()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.i0()
                    }
                    v0.d_2.Y(setMeasurePolicy, rowPolicy, composer)
                    v0.d_2.Y(setLocalMap, rowLocalMap, composer)
                    if (composer.O || composer.L() != rowKeyHash) {
                        B.e_2.s(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    v0.d_2.Y(setModifier, rowModifier, composer)
                    // The shutter is sized 72f with a 32f value in its padding, and it has no
                    // content of its own; clicks are attached below.
                    val shutterModifier = androidx.compose.foundation.a_2.b(I4_2.a(androidx.compose.foundation.layout.c_2.j(androidx.compose.foundation.layout.a_2.o(modifier,
                            0.0f, 0.0f, 32f, 0.0f, 11), 72f), j0.e_2.a), O0.u_2.c, O0.K_2.a)
                    val capturingState = queryState
                    // Capture is enabled only when neither flag is set; for example capturing =
                    // false and error = false gives true, while either flag true disables the
                    // shutter.
                    val captureEnabled = !(capturingState.value as Boolean) && !(searchResultsState.value as Boolean)
                    composer.V(-1224400529)
                    val outputDir = cacheDir as File
                    val dirChanged = composer.i(outputDir)
                    val imageCapture = cache as z.L_2
                    val captureChanged = dirChanged or composer.i(imageCapture)
                    val mainHandler = handler as Handler
                    val handlerChanged = captureChanged or composer.i(mainHandler)
                    val onCaptured = onOpenCamera as Y4.c_2<Any?, Any?>
                    val capturedChanged = handlerChanged or composer.g(onCaptured)
                    val onCaptureError = onRetry as Y4.c_2<Any?, Any?>
                    val anyChanged = capturedChanged or composer.g(onCaptureError)
                    var capture = composer.L()
                    // The capture action is rebuilt when any of the output dir, image capture,
                    // handler or the two callbacks reports a change; capturingState is passed in
                    // but not checked.
                    if (anyChanged || capture === empty) {
                        capture = CaptureAction(outputDir, imageCapture, capturingState, mainHandler, onCaptured, onCaptureError)
                        composer.f0(capture)
                    }
                    val onCapture = capture as Y4.a_2<Any?>
                    composer.q(false)
                    val clickableShutter = androidx.compose.foundation.a_2.f(shutterModifier, captureEnabled, null, onCapture, 6)
                    composer.V(1849434622)
                    var shutterBlock = composer.L()
                    if (shutterBlock === empty) {
                        shutterBlock = SemanticsBlock(14)
                        composer.f0(shutterBlock)
                    }
                    val shutterSemantics = shutterBlock as Y4.c_2<Any?, Any?>
                    composer.q(false)
                    c0.p_2.a(m1.k_2.a(clickableShutter, false, shutterSemantics), composer, 0)
                    composer.V(-1633490746)
                    var toggle = composer.L()
                    // The toggle captures the error and toggle states and is created once on the
                    // first pass.
                    if (toggle === empty) {
                        toggle = StateToggleAction(searchResultsState, flagState, 4)
                        composer.f0(toggle)
                    }
                    val onToggle = toggle as Y4.a_2<Any?>
                    var toggleBlock = f0.u_2.e(composer, false, 1849434622)
                    if (toggleBlock === empty) {
                        toggleBlock = SemanticsBlock(15)
                        composer.f0(toggleBlock)
                    }
                    val toggleSemantics = toggleBlock as Y4.c_2<Any?, Any?>
                    composer.q(false)
                    s0.b0_2.d(onToggle, m1.k_2.a(modifier, false, toggleSemantics), false, null, CameraSingletons.toggleButtonContent,
                            composer, 196614, 28)
                    composer.q(true)
                    composer.q(true)
                }
            }
            // Full-screen surface hosting the camera content
            1 -> {
                val composer = composerArg as v0.o_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    val fillModifier: Modifier = androidx.compose.foundation.layout.c_2.c
                    val background = O0.u_2.b
                    val imageCapture = cache as z.L_2
                    val toggleState = flagState
                    // A new camera-screen instance with caseIndex 0 is built from this object's
                    // fields on every run of this branch, so it reads the same error, capturing
                    // and toggle states; flagState is passed as its toggle state.
                    s0.m1_2.a(fillModifier, null, background, 0L, 0.0f, 0.0f, null,
                            D0.i.b(1799734956,
                            SearchScreenLambda(viewModel as P.j_2, onDismiss, searchResultsState, cacheDir as File, imageCapture,
                            handler as Handler, onOpenCamera as Y4.c_2<Any?, Any?>, onRetry as Y4.c_2<Any?, Any?>, queryState, toggleState, 0), composer),
                            composer, 12583302, 122)
                }
            }
            // Telegram search: chats and people when no chat is given, else messages of that chat
            else -> {
                val composer = composerArg as v0.o_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.Q()
                } else {
                    val modifier = H0.n_2.a
                    // The column fills the screen and stacks the top bar, header, search field,
                    // hint and results in order.
                    val columnModifier = c0.c_2.g(androidx.compose.foundation.layout.c_2.c)
                    val arrangement = c0.j_2.c
                    val alignment = H0.b_2.X
                    val columnPolicy = c0.t_2.a(arrangement, alignment, composer, 0)
                    val keyHash = composer.P
                    val localMap = composer.n()
                    val materialized = H0.a_2.c(columnModifier, composer)
                    val nodeFactory = f1.i.b
                    composer.Z()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.i0()
                    }
                    val setMeasurePolicy = f1.i.e
                    v0.d_2.Y(setMeasurePolicy, columnPolicy, composer)
                    val setLocalMap = f1.i.d
                    v0.d_2.Y(setLocalMap, localMap, composer)
                    val setKeyHash = f1.i.f
                    if (composer.O || composer.L() != keyHash) {
                        B.e_2.s(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = f1.i.c
                    v0.d_2.Y(setModifier, materialized, composer)
                    val colors = viewModel as AppColors
                    // The top bar receives onDismiss, which the second constructor filled with
                    // onBack.
                    val topBar = D0.i.b(1009350550, TopBarContent(onDismiss, colors, 1), composer)
                    s0.m1_2.a(null, null, colors.background, 0L, 0.0f, 0.0f, null, topBar, composer, 12582912, 123)
                    val chat = cacheDir as TelegramChat?
                    val search = cache as TelegramSearch
                    // No chat means the chats-and-people search; otherwise the header and message
                    // search for that chat follow.
                    if (chat == null) {
                        composer.V(-129670292)
                        val chatQueryState = onOpenCamera as v0.U_2<Any?>
                        val query = chatQueryState.value as String?
                        composer.V(-1633490746)
                        var queryHandler = composer.L()
                        val chatsSearchedState = onRetry as v0.U_2<Any?>
                        // This query handler is created once on the first pass and never rebuilt,
                        // unlike the message branch, which also rebuilds it when its states report
                        // a change.
                        if (queryHandler === empty) {
                            queryHandler = QueryChangeHandler(chatQueryState, chatsSearchedState, 5)
                            composer.f0(queryHandler)
                        }
                        val onQueryChange = queryHandler as Y4.c_2<Any?, Any?>
                        composer.q(false)
                        composer.V(-1746271574)
                        val searchChanged = composer.i(search)
                        var submit = composer.L()
                        // Submit uses mode 0 with the chats-searched flag and the chat query, and
                        // it is rebuilt only when search reports a change.
                        if (searchChanged || submit === empty) {
                            submit = SearchSubmitAction(search, chatsSearchedState, chatQueryState, 0)
                            composer.f0(submit)
                        }
                        val onSearch = submit as Y4.a_2<Any?>
                        composer.q(false)
                        SearchComposables.SearchField("Search chats and people", query, onQueryChange, onSearch, composer, 390)
                        val hintSize = a3.f_2.c(13)
                        val hintLineHeight = a3.f_2.c(18)
                        s0.v1_2.b("Searches your Telegram chats and contacts — plus public channels and groups by username.",
                                androidx.compose.foundation.layout.a_2.m(modifier, 20f, 0.0f, 2), colors.textMuted, hintSize, null, 0L,
                                null, hintLineHeight, 0, false, 0, 0, null, composer, 3126, 6, 130032)
                        c0.c_2.a(androidx.compose.foundation.layout.c_2.e(modifier, 8f), composer)
                        // Checks run in a fixed order: loading, then error, then empty hits, then
                        // the list; with chatLoading true and chatError set, only the progress row
                        // shows.
                        if ((searchResultsState.value as SearchUiState).chatLoading) {
                            composer.V(-128839647)
                            SearchComposables.ProgressRow("Searching chats…", composer, 6)
                            composer.q(false)
                        } else if ((searchResultsState.value as SearchUiState).chatError != null) {
                            composer.V(-128737936)
                            SearchComposables.ErrorRow(SearchComposables.errorMessage((searchResultsState.value as SearchUiState).chatError),
                                    composer, 0)
                            composer.q(false)
                        } else if ((searchResultsState.value as SearchUiState).chatHits.isEmpty()) {
                            composer.V(-128618648)
                            // Empty hits show the message only after a search has set the flag;
                            // before the first search nothing is drawn beneath the hint.
                            if (chatsSearchedState.value as Boolean) {
                                SearchComposables.EmptyState("No chats or people found.", composer, 6)
                            }
                            composer.q(false)
                        } else {
                            composer.V(-128512721)
                            val listModifier = c0.w_2.a(androidx.compose.foundation.layout.c_2.c(modifier, 1.0f), 1.0f)
                            composer.V(-1633490746)
                            // The list content reads the shared state and search through mode 10,
                            // and it is rebuilt when either reports a change.
                            val listChanged = composer.g(searchResultsState) or composer.i(search)
                            var content = composer.L()
                            if (listChanged || content === empty) {
                                content = ResultListContent(searchResultsState, 10, search)
                                composer.f0(content)
                            }
                            val listContent = content as Y4.c_2<Any?, Any?>
                            composer.q(false)
                            Y6.a(0, 254, null, listModifier, listContent, null, null, null, null, composer, false, false)
                            composer.q(false)
                        }
                        composer.q(false)
                    } else {
                        composer.V(-128143325)
                        // The same holder as searchResultsState, read through the v0.P0_2 type for
                        // the message results.
                        val state: v0.P0_2<Any?> = searchResultsState
                        val fillWidth = androidx.compose.foundation.layout.c_2.c(modifier, 1.0f)
                        val horizontalInset = 20f
                        val verticalInset = 12f
                        // The header is inset 20f horizontally and 12f vertically, and the same
                        // 12f value builds its shape.
                        val headerModifier = androidx.compose.foundation.layout.a_2.l(fillWidth, horizontalInset, verticalInset)
                        val headerPolicy = c0.t_2.a(arrangement, alignment, composer, 0)
                        val headerKeyHash = composer.P
                        val headerLocalMap = composer.n()
                        val headerMaterialized = H0.a_2.c(headerModifier, composer)
                        composer.Z()
                        if (composer.O) {
                            composer.m(nodeFactory)
                        } else {
                            composer.i0()
                        }
                        v0.d_2.Y(setMeasurePolicy, headerPolicy, composer)
                        v0.d_2.Y(setLocalMap, headerLocalMap, composer)
                        if (composer.O || composer.L() != headerKeyHash) {
                            B.e_2.s(headerKeyHash, composer, headerKeyHash, setKeyHash)
                        }
                        v0.d_2.Y(setModifier, headerMaterialized, composer)
                        val headerShape = j0.e_2.a(verticalInset)
                        // The header content receives the search object, the chat and the palette.
                        val headerContent = D0.i.b(-186232528, ChatHeaderContent(search, chat, colors, 5), composer)
                        s0.m1_2.a(null, headerShape, colors.background, 0L, 0.0f, 0.0f, null, headerContent, composer, 12582912, 121)
                        composer.q(true)
                        val messageQueryState = queryState
                        val query = messageQueryState.value as String?
                        composer.V(-1633490746)
                        // Here the query handler is rebuilt when the query state or the
                        // messages-searched flag reports a change.
                        val queryChanged = composer.g(messageQueryState) or composer.g(flagState)
                        var queryHandler = composer.L()
                        if (queryChanged || queryHandler === empty) {
                            queryHandler = QueryChangeHandler(messageQueryState, flagState, 6)
                            composer.f0(queryHandler)
                        }
                        val onQueryChange = queryHandler as Y4.c_2<Any?, Any?>
                        composer.q(false)
                        composer.V(-1746271574)
                        // Submit uses mode 1 with the messages-searched flag and the message
                        // query, and it is rebuilt when either state or search reports a change.
                        val submitChanged = composer.g(flagState) or composer.i(search) or composer.g(messageQueryState)
                        var submit = composer.L()
                        if (submitChanged || submit === empty) {
                            submit = SearchSubmitAction(search, flagState, messageQueryState, 1)
                            composer.f0(submit)
                        }
                        val onSearch = submit as Y4.a_2<Any?>
                        composer.q(false)
                        SearchComposables.SearchField("Search messages", query, onQueryChange, onSearch, composer, 6)
                        val hintSize = a3.f_2.c(13)
                        val hintLineHeight = a3.f_2.c(18)
                        s0.v1_2.b("Searches this chat's full history on Telegram.",
                                androidx.compose.foundation.layout.a_2.m(modifier, horizontalInset, 0.0f, 2), colors.textMuted, hintSize,
                                null, 0L, null, hintLineHeight, 0, false, 0, 0, null, composer, 3126, 6, 130032)
                        c0.c_2.a(androidx.compose.foundation.layout.c_2.e(modifier, 8f), composer)
                        // Same precedence as the chat branch, applied to messageLoading,
                        // messageError and messageHits.
                        if ((state.value as SearchUiState).messageLoading) {
                            composer.V(-126310946)
                            SearchComposables.ProgressRow("Searching messages…", composer, 6)
                            composer.q(false)
                        } else if ((state.value as SearchUiState).messageError != null) {
                            composer.V(-126203283)
                            SearchComposables.ErrorRow(SearchComposables.errorMessage((state.value as SearchUiState).messageError),
                                    composer, 0)
                            composer.q(false)
                        } else if ((state.value as SearchUiState).messageHits.isEmpty()) {
                            composer.V(-126078260)
                            // As with chats, the empty message needs the messages-searched flag,
                            // so no text appears before the first search.
                            if (flagState.value as Boolean) {
                                SearchComposables.EmptyState("No messages found.", composer, 6)
                            }
                            composer.q(false)
                        } else {
                            composer.V(-125974782)
                            val listModifier = c0.w_2.a(androidx.compose.foundation.layout.c_2.c(modifier, 1.0f), 1.0f)
                            composer.V(-1633490746)
                            val stateChanged = composer.g(state)
                            val onOpenMessage = handler as Y4.e_2<Any?, Any?, Any?>
                            val listChanged = stateChanged or composer.g(onOpenMessage)
                            var content = composer.L()
                            if (listChanged || content === empty) {
                                // Mode 11 gives the list the open-message callback, which the
                                // second constructor stored in handler.
                                content = ResultListContent(state, 11, onOpenMessage)
                                composer.f0(content)
                            }
                            val listContent = content as Y4.c_2<Any?, Any?>
                            composer.q(false)
                            Y6.a(0, 254, null, listModifier, listContent, null, null, null, null, composer, false, false)
                            composer.q(false)
                        }
                        composer.q(false)
                    }
                    composer.q(true)
                }
            }
        }
        // Every branch, including the skipped ones, ends here with the same result.
        return L4.A_2.a
    }
}
