/*
 * Function object with two modes chosen by kind. Kind 0 returns registry.b(value), or true when
 * there is no registry. Any other kind casts the value to a map of lists and wraps it with the
 * registry in SavedItemStates.
 */
package app.ui.lazy

class FilterMapper(
    private val registry: E0.l_2?,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // Without a registry every value counts as saveable.
                return if (registry != null) registry.b(value) else true
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val map = value as Map<String, List<Any?>>
                return SavedItemStates(registry, map)
            }
        }
    }
}
