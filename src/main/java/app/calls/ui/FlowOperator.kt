// Kind 8 is kotlinx-coroutines' own SafeCollector context check, which reads the library's internal types.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.calls.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import app.model.PanelModel
import app.net.HttpResult
import app.telegram.GroupCallManager
import app.telegram.streamSegment
import app.ui.common.TimestampText
import app.ui.panels.StatusPanel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Two-argument callbacks over one captured value; [kind] selects which one this
 * instance runs.
 */
class FlowOperator(
    val captured: Any?,
    val kind: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Drops the leading Int and reorders the rest; the instance is the same as one built by the
     * primary constructor.
     */
    constructor(ignored: Int, kind: Int, captured: Any?) : this(captured, kind)

    /**
     * Arguments are cast to what the kind expects, so a wrong type throws ClassCastException;
     * kinds 2 and 3 return a Pair or null, 8 an Int, and the rest Unit.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            val change = p1 as PointerInputChange
            val dragAmount = p2 as Offset
            // Consumes the change before forwarding the x and y of the drag offset.
            change.consume()
            (captured as (Float, Float) -> Unit)(dragAmount.x, dragAmount.y)
            Unit
        }
        1 -> {
            val composer = p1 as Composer
            TimestampText(captured as Long, composer, updateChangedFlags(1))
            Unit
        }
        2 -> {
            val sequence = p1 as CharSequence
            val startIndex = p2 as Int
            // Case-sensitive search from startIndex for any captured char; a hit is one char long,
            // so "a,b" with ',' gives (1, 1), and no hit gives null.
            val index = sequence.indexOfAny(captured as CharArray, startIndex, false)
            if (index >= 0) Pair(index, 1) else null
        }
        3 -> {
            val sequence = p1 as CharSequence
            val startIndex = p2 as Int
            // Earliest captured string at or after startIndex, with its own length: "a::b" with
            // "::" gives (1, 2); null when none occurs.
            val match = sequence.findAnyOf(captured as List<String>, startIndex, false)
            if (match != null) Pair(match.first, match.second.length) else null
        }
        4 -> {
            val composer = p1 as Composer
            StatusPanel(captured as PanelModel, composer, updateChangedFlags(1))
            Unit
        }
        5 -> {
            val op = p1 as String
            val result = p2 as HttpResult
            // A null status prints as "no-http", giving "upload no-http" versus "upload 404".
            val status = result.statusCode
            (captured as (String) -> Unit)(op + " " + (status ?: "no-http").toString())
            Unit
        }
        6 -> {
            val code = p1 as Int
            val message = p2 as String
            val deferred = captured as CompletableDeferred<Pair<Int, String>>
            // Keeps only the first code and message; later calls change nothing.
            if (!deferred.isCompleted) {
                deferred.complete(Pair(code, message))
            }
            Unit
        }
        7 -> {
            val from = p1 as Long
            val to = p2 as Long
            val sync = captured as GroupCallManager
            // Launched in the manager's scope, so this returns before the segment is fetched.
            sync.scope.launch { sync.streamSegment(to, from) }
            Unit
        }
        8 -> {
            // An emission must come from the coroutine that collects the flow.
            var count = p1 as Int
            val element = p2 as CoroutineContext.Element
            val key = element.key
            // The collector's element under the same key, or null if its context has none.
            val collectElement = (captured as SafeCollector<*>).collectContext[key]
            if (key === Job) {
                val collectJob = collectElement as Job?
                var emissionParent: Job? = element as Job
                var transitiveParent: Job? = null
                // Climbs past ScopeCoroutine parents, stopping at the collector's Job or at the
                // first Job of any other kind.
                while (emissionParent != null) {
                    if (emissionParent === collectJob || emissionParent !is ScopeCoroutine<*>) {
                        transitiveParent = emissionParent
                        break
                    }
                    emissionParent = emissionParent.parent
                }
                // Stopping anywhere but the collector's Job means another coroutine emitted; when
                // both are null the check passes.
                if (transitiveParent !== collectJob) {
                    throw IllegalStateException(
                        "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                            + transitiveParent + ", expected child of " + collectJob
                            + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    )
                }
                if (collectJob != null) {
                    count++
                }
            } else if (element !== collectElement) {
                // An element that is not the collector's own instance forces the count to
                // Int.MIN_VALUE.
                count = Int.MIN_VALUE
            } else {
                count++
            }
            count
        }
        else -> {
            val done = p1 as Int
            // Every kind outside 0 to 8 lands here; 3 and 10 give "Importing chats… 3 of 10".
            val total = p2 as Int
            (captured as MutableState<String>).value = "Importing chats… $done of $total"
            Unit
        }
    }
}
