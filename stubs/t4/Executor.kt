// Stand-in for t4.k_2, the minified executor ML Kit's telemetry runs on: the calling thread.
package t4

import java.util.concurrent.Executor

enum class k_2 : Executor {
    INSTANCE;

    override fun execute(command: Runnable) = command.run()
}
