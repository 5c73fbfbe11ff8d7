// Stand-in for app.chat.ui2.Q4_2, the minified holder of ML Kit's telemetry loggers: a = the
// loggers by options, made on first use (ImageAnalysisTask's frame hand-off).
package app.chat.ui2;

public final class Q4_2 {
    public static l3.r_2 a;

    private Q4_2() {}
}
