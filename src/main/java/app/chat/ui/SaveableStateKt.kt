package app.chat.ui

/**
 * Builds a saver from a save function and a restore function.
 */
fun saverOf(save: (Any?, Any?) -> Any?, restore: (Any?) -> Any?): m0.t_2 {
    // The save function is wrapped before use, while restore is passed unchanged.
    return m0.t_2(E0.a_2(save), 12, restore)
}
