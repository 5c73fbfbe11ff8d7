/*
 * Summary wrapping a Telegram group row; its id is the row's groupLinkKey.
 */
package app.telegram

data class Group(
  val group: TelegramGroupRow,
  val preview: String?,
  val date: Int,
) : ChatSummary {
  override val id: String get() = group.groupLinkKey()
  override val title: String get() = group.title
  override val description: String? get() = preview
}
