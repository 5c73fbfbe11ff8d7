/*
 * Carries a failed request's HTTP status and error code alongside its message.
 */
package app.contacts

class ApiException(
  val statusCode: Int,
  val code: String,
  message: String
) : Exception(message)
