package app.chat2

import app.telegram.BotOpenedState

/**
 * [BotOpenedState.copy] under the names the input handler ([ComposerInputHandler]) gives its
 * fields: [error] is the alert the screen shows, [callbackAnswer] the status line.
 */
internal fun BotOpenedState.copy(error: String? = alert, callbackAnswer: String? = status): BotOpenedState =
    copy(alert = error, status = callbackAnswer)
