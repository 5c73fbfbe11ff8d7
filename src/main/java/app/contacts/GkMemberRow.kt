/*
 * One member row: an integer id, a JWK string and a wrapped flag.
 */
package app.contacts

data class GkMemberRow(
  val id: Int,
  val jwk: String,
  val wrapped: Boolean
)
