package app.account

data class ItemListView(
    val shown: List<String>,
    val canAdd: Boolean,
    val canRemove: List<Boolean>,
    val paidLine: String?,
) {
    /** The origins shown, built-in first, as the origin list callbacks read them. */
    val origins: List<String> get() = shown

    /**
     * The text starts with "View" instead of the class name.
     */
    override fun toString(): String =
        "View(shown=$shown, canAdd=$canAdd, canRemove=$canRemove, paidLine=$paidLine)"
}
