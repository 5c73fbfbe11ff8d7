package app.telegram

import org.drinkless.tdlib.TdApi

/** Display name from a [TdApi.User]. */
fun displayName(user: TdApi.User): String {
  val first = user.firstName?.trim()?.takeIf { it.isNotEmpty() }
  val last = user.lastName?.trim()?.takeIf { it.isNotEmpty() }
  // Blank names fall back to the username, then a fixed label, so the result is never empty.
  return listOfNotNull(first, last).joinToString(" ").ifEmpty {
    username(user) ?: "SuperTelegram user"
  }
}

/**
 * First active username if any, else editable, else null.
 */
fun username(user: TdApi.User): String? {
  // A blank first active username falls through to the editable one; later active usernames are
  // not tried.
  return user.usernames?.activeUsernames?.firstOrNull()?.takeIf { it.isNotBlank() }
    ?: user.usernames?.editableUsername?.takeIf { it.isNotBlank() }
}

/**
 * Key for a Telegram user: `"tg/<id>"`.
 * Used as [ContactEntry.colorHex] for Telegram-sourced rows.
 */
fun telegramKey(id: Long): String = "tg/$id"
