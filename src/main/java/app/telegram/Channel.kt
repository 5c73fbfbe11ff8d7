/*
 * Summary for a Telegram channel chat, with id "tgc/" plus its chat id.
 */
package app.telegram

data class Channel(
  val chatId: Long,
  override val title: String,
  val preview: String?,
  val date: Int,
) : ChatSummary {
  override val id: String get() = "tgc/$chatId"
  override val description: String? get() = preview
}
