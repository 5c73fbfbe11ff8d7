/*
 * Adapts a ListItemProvider and an ItemKeyMap to a lazy item provider contract. Item count and
 * content types come from the provider, and index and key lookups go through the map first.
 * RenderItem draws each item in its own restartable group, wrapped as a pinnable item tied to the
 * request's pinned items, and that group can call RenderItem again on its own. Equality and
 * hashing look only at the provider.
 */
package compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.chat.ui.StateKt
import app.ui.collection.ItemKeyMap
import app.ui.composable.ComposableLambdas
import app.ui.lazy.layout.LazyItemProviderContract
import app.ui.layout.ItemHolder

class LazyListItemProvider(
    val state: RoomRequest,
    val key: ListItemProvider,
    val items: ItemKeyMap,
) : LazyItemProviderContract {
    override fun getItemCount(): Int {
        // The count is the number of intervals in the provider, not the number of entries in
        // items.
        return key.intervals().size
    }

    override fun indexOf(item: Any): Int {
        return items.indexOf(item)
    }

    override fun getItem(index: Int): Any {
        // Falls back to the provider's key when the map has nothing at that index.
        return items.get(index) ?: key.getKey(index)
    }

    override fun getContentType(index: Int): Any? {
        return key.getContentType(index)
    }

    override fun RenderItem(index: Int, key: Any, composer: Composer, changed: Int) {
        composer.startRestartGroup(1493551140)
        // Packs one changed pair per input: index in bits 1–2 (4 changed, 2 same), key in bits 4–5
        // (32/16) and this in bits 7–8 (256/128).
        var i = changed or (if (composer.changed(index)) 4 else 2) or (if (composer.changed(key)) 32 else 16) or (if (composer.changedInstance(this)) 256 else 128)

        // The mask keeps bit 0 and each input's "same" bit, so the body is skipped only when all
        // three report unchanged. For example, i = 2|16|128 = 146 may skip; if index changed, i =
        // 4|16|128 = 148, masked 144, and the body runs.
        if ((i and 0x93) != 146 || !composer.skipping) {
            // Flags are re-slotted for the callee's order of key then index: i shr 3 moves key's
            // pair into the first slot, and i shl 3 moves index's into the second. For i = 146
            // this gives 2 | 16 | 3072 = 3090.
            StateKt.pinnableItem(key, index, state.pinnedItems, ComposableLambdas.composableLambda(726189336, ItemHolder(index, 2, this), composer), composer, i shr 3 and 14 or 3072 or (i shl 3 and 112))
        } else {
            composer.skipToGroupEnd()
        }

        // Recomposition re-enters RenderItem with the original changed value plus bit 0.
        composer.endRestartGroup()?.updateScope { composer, _ ->
            RenderItem(index, key, composer, updateChangedFlags(changed or 1))
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LazyListItemProvider) return false
        // State and items are ignored, so two providers over the same ListItemProvider compare
        // equal; hashCode matches this.
        return key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
