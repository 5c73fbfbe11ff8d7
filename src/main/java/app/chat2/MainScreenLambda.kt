/*
 * Packs three unrelated callbacks into one Function1. The chosen constructor sets a kind and
 * stores its arguments in shared untyped slots, and invoke casts them back. Kind 0 starts loading
 * the camera provider and, once that future completes, runs an image analysis task on an executor
 * built from the handler; it returns a result holding the same reference the task gets. Kind 1
 * fills a lazy list with a leading item, one row per list element and a trailing group picker.
 * Kind 2 launches a subscription status fetch for the given entry in the coroutine scope.
 */
package app.chat2

import android.content.Context
import android.os.Handler
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.lifecycle.LifecycleOwner
import app.account.GroupPickerState
import app.account.ListRowContent
import app.account.ListSingletons
import app.account.SubscriptionStatusFetcher
import app.analysis.AnalysisConfig
import app.camera.CameraBinding
import app.chat.ui.CameraProviderLoader
import app.contacts.DwGraph
import app.effects.RefDisposeResult
import app.launcher.LauncherHandle
import app.layout.LayoutParams
import app.model.Entry
import app.ui.ActionContent
import app.ui.GroupPickerContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

@Suppress("UNCHECKED_CAST")
class MainScreenLambda : Function1<Any, Any> {
    /**
     * Set only by the constructors: 0 for camera, 1 for list content, 2 for the fetch; invoke
     * treats any value other than 0 or 1 as the fetch.
     */
    private val kind: Int
    /**
     * Each slot holds a different type per kind, e.g. receiver is a Context for kinds 0 and 1 but
     * a CoroutineScope for kind 2, so moving an argument to another slot must be matched in invoke
     * or its cast fails.
     */
    private var receiver: Any? = null
    private val navigator: MutableState<Any?>
    private var handler: Any? = null
    private var owner: Any? = null
    private var lifecycle: Any? = null
    private var store: Any? = null
    private var extra: Any? = null

    constructor(
        context: Context,
        handler: Handler,
        owner: LifecycleOwner,
        lifecycle: CameraBinding,
        store: AnalysisConfig,
        state: MutableState<Any?>,
        state2: MutableState<Any?>
    ) {
        kind = 0
        receiver = context
        this.handler = handler
        this.owner = owner
        this.lifecycle = lifecycle
        this.store = store
        navigator = state
        extra = state2
    }

    /**
     * The slot names don't follow the argument order, but the fetch branch reads the slots back so
     * that the fetcher receives state through state5 in constructor order.
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<Any?>,
        dwGraph: DwGraph,
        state2: MutableState<Any?>,
        state3: MutableState<Any?>,
        state4: MutableState<Any?>,
        state5: MutableState<Any?>
    ) {
        kind = 2
        receiver = scope
        handler = dwGraph
        navigator = state
        extra = state2
        owner = state3
        lifecycle = state4
        store = state5
    }

    constructor(
        list: List<Any?>,
        context: Context,
        dwGraph: DwGraph,
        launcher: LauncherHandle,
        launcher2: LauncherHandle,
        state: MutableState<Any?>,
        groupPicker: GroupPickerState
    ) {
        kind = 1
        handler = list
        receiver = context
        owner = dwGraph
        lifecycle = launcher
        store = launcher2
        navigator = state
        extra = groupPicker
    }

    /**
     * Kind 0 ignores value; kind 1 needs a LazyListScope and kind 2 an Entry, or the cast throws.
     */
    override fun invoke(value: Any): Any {
        when (kind) {
            0 -> {
                val executor = HandlerExecutor(handler as Handler, 0)
                // The holder is shared by the task and the returned result, so whatever the task
                // stores there can be reached through that result.
                val holder = Ref.ObjectRef<Any?>()
                val future = CameraProviderLoader.load(receiver as Context)
                val binding = lifecycle as CameraBinding
                val navigatorState = navigator
                val extraState = extra as MutableState<Any?>
                val lifecycleOwner = owner as LifecycleOwner
                val config = store as AnalysisConfig
                val task = ImageAnalysisTask(future, lifecycleOwner, binding, holder, config, navigatorState, extraState, 0)
                // The task runs only after the provider future completes, and it runs on the
                // handler-backed executor.
                future.addListener(task, executor)

                return RefDisposeResult(holder, 9)
            }
            1 -> {
                val lazy = value as LazyListScope
                lazy.item(content = ListSingletons.leadingItem)

                val list = handler as List<*>
                val size = list.size
                // The key and content type functions for the rows are both built from the list;
                // the row content gets the context, graph, both launchers and the navigator state.
                val keys = LayoutParams(SemanticsLambda(22), 13, list)
                val itemsFn = ActionContent(10, list)
                val secondLauncher = store as LauncherHandle
                val navigatorState = navigator
                val context = receiver as Context
                val dwGraph = owner as DwGraph
                val firstLauncher = lifecycle as LauncherHandle
                val innerLambda = ListRowContent(list, context, dwGraph, firstLauncher, secondLauncher, navigatorState)
                // Item content is a tracked composable lambda wrapping the row content
                val composable = composableLambdaInstance(-632812321, true, innerLambda)
                // Positional arguments map to count, key, contentType and itemContent, so each row
                // is keyed and typed by its index in the list.
                lazy.items(size, keys, itemsFn, composable as @Composable LazyItemScope.(Int) -> Unit)

                val groupPicker = extra as GroupPickerState
                val pickerLambda = GroupPickerContent(groupPicker, 2)
                val pickerComposable = composableLambdaInstance(635392609, true, pickerLambda)
                // Added after the rows, so the group picker is the last item in the list.
                lazy.item(content = pickerComposable as @Composable LazyItemScope.() -> Unit)
                return Unit
            }
            else -> {
                val entry = value as Entry
                val firstState = navigator
                val secondState = extra as MutableState<Any?>
                val thirdState = store as MutableState<Any?>
                val repo = handler as DwGraph
                val fourthState = owner as MutableState<Any?>
                val fifthState = lifecycle as MutableState<Any?>

                // The coroutine is started and not awaited, so invoke returns before the fetch
                // finishes.
                val fetcher = SubscriptionStatusFetcher(repo, entry, firstState, secondState, fourthState, fifthState, thirdState, null)
                (receiver as CoroutineScope).launch(block = fetcher)

                return Unit
            }
        }
    }
}
