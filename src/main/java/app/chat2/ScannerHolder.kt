/*
 * Holds a scanner, an optional invoker and a closed flag visible across threads.
 */
package app.chat2

import app.ui.CallbackInvoker

class ScannerHolder(val scanner: v4.a_2, val json: CallbackInvoker?) {
    @Volatile
    var isClosed = false
}
