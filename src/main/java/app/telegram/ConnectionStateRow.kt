package app.telegram

/** State of the connection bar: whether it's visible, its connected label, whether it's busy,
 *  and which actions (connect, log out, import history) are offered. */
internal data class ConnectionStateRow(
    val visible: Boolean,
    val connectedLabel: String? = null,
    val busy: Boolean,
    val canConnect: Boolean,
    val canLogout: Boolean = false,
    val canImportHistory: Boolean = false,
) {
    // The string form uses the short name "Row".
    override fun toString(): String =
        "Row(visible=$visible, connectedLabel=$connectedLabel, busy=$busy, canConnect=$canConnect, " +
            "canLogout=$canLogout, canImportHistory=$canImportHistory)"
}
