package app.account

import org.json.JSONObject

/** The [rows] gathered in one pass, and whether that pass [failed]. */
data class TelegramBook(
    val rows: List<JSONObject>,
    val failed: Boolean,
)
