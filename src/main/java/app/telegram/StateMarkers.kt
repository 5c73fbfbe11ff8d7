package app.telegram

import chat.model.ChatMessage2

// Marker types that the small result and state classes of this package implement; nothing
// branches on them beyond the classes themselves.

/** The states of [StateSingletons]. */
interface StateMarker

/** An inbox outcome such as [Failed]. */
interface InboxState

/** An event such as [Added]. */
interface Event

/** An item action's outcome such as [FailedResult]. */
interface ItemActionHandler

/** A message of the bot screen's [Opened] state. */
typealias Message = ChatMessage2

/** One row of a bot's inline keyboard. */
typealias BotButtonRow = List<TelegramBotButton>
