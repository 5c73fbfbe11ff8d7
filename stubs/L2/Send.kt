// Stand-in for L2.i, the minified task that sends an ML Kit telemetry event: telemetry isn't
// rebuilt, so the event goes nowhere.
package L2

class i(logger: Any, event: Any, version: String) : Runnable {
    override fun run() {}
}
