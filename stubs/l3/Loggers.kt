// Stand-in for l3.r_2, the minified lazy map of ML Kit's telemetry loggers: d(options) = the logger
// made for those options, made once.
package l3

import app.chat.ui2.O4_2

class r_2(kind: Int) {
    private val loggers = HashMap<Any, O4_2>()

    @Synchronized
    fun d(options: Any): Any = loggers.getOrPut(options) { O4_2(options) }
}
