/*
 * Save step for SavedItemStates: calls holder.d for each composed key when a holder exists, then
 * returns the map from registry.a(), or null when that map is empty.
 */
package app.ui.lazy

object SaverMapper : (E0.c_2, SavedItemStates) -> Map<String, List<Any?>>? {
    override fun invoke(scope: E0.c_2, states: SavedItemStates): Map<String, List<Any?>>? {
        val holder = states.holderState.value as E0.d_2?
        if (holder != null) for (key in states.composedKeys) holder.d(key)
        val map = states.registry.a()
        return if (map.isEmpty()) null else map
    }
}
