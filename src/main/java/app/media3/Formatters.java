/*
 * Text formatting for byte sizes and millisecond durations.
 */
package app.media3;

import java.time.format.DateTimeFormatter;
import java.util.Arrays;

public abstract class Formatters {
    public static final int ZERO;

    static {
        ZERO = 0;
        DateTimeFormatter.ofPattern("MMM d");
    }

    public static final String formatSize(long size) {
        // At 1048576 bytes and above, exact multiples print as integers, so 3145728 gives 3 MB.
        // Other values are rounded by %.0f, so 1572864 (1.5) gives 2 MB.
        if (size >= 1048576) {
            if (size % 1048576 == 0) {
                return (size / 1048576) + " MB";
            }
            return String.format("%.0f MB", Arrays.copyOf(new Object[]{Double.valueOf(size / 1048576.0d)}, 1));
        }
        // Below 1048576 bytes the KB count is truncated, so 1536 gives 1 KB and 500 gives 0 KB.
        return (size / 1024) + " KB";
    }

    public static final String formatDuration(long millis) {
        long clamped = millis < 0 ? 0L : millis;
        // round up to whole seconds
        long totalSeconds = (clamped + 999) / 1000;
        // For example, 3725001 ms rounds up to 3726 s, which is 1 h, 2 min and 6 s, giving
        // 1:02:06. Negative input gives 0:00.
        long hours = totalSeconds / 3600;
        long remainder = totalSeconds % 3600;
        long minutes = remainder / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3));
        }
        return String.format("%d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}, 2));
    }
}
