/*
 * Waits for the repository's call job to finish; null without one.
 */
package app.telegram

internal suspend fun TelegramRepository.endCallJob(): Unit? =
    callJob?.join()
