/*
 * Wraps handler in c.y_2 and passes it, together with owner, to a.
 */
package app.chat.ui

fun c.x_2.addDestination(
    owner: c.n_2,
    handler: (Any?) -> Unit
) {
    a(owner, c.y_2(handler))
}
