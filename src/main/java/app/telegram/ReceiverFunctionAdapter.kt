/*
 * Callable wrapper that forwards each invocation to the repository's enableSecretChats.
 */
package app.telegram

internal class ReceiverFunctionAdapter(private val receiver: TelegramRepository) {
  suspend operator fun invoke() = receiver.enableSecretChats()
}
