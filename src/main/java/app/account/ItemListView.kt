package app.account

data class ItemListView(
    val shown: ArrayList<Any?>,
    val canAdd: Boolean,
    val canRemove: ArrayList<Any?>,
    val paidLine: String?,
) {
    /**
     * The text starts with "View" instead of the class name.
     */
    override fun toString(): String =
        "View(shown=$shown, canAdd=$canAdd, canRemove=$canRemove, paidLine=$paidLine)"
}
