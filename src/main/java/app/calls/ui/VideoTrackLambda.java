/*
 * Captures the arguments of CallComposables.VideoTrackView so a video track view can be composed
 * again as a Function2 of a Composer and flags.
 */
package app.calls.ui;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import org.webrtc.VideoTrack;
import v0.Compose;
import androidx.compose.runtime.Composer;

public final class VideoTrackLambda implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.Modifier modifier;
    public final org.webrtc.VideoTrack track;
    public final boolean mirror;
    public final boolean zOrderOnTop;
    public final int changed;
    /**
     * Default-argument mask for VideoTrackView. It is passed through unchanged on every invoke.
     */
    public final int defaults;

    public VideoTrackLambda(androidx.compose.ui.Modifier modifier, org.webrtc.VideoTrack videoTrack, boolean z, boolean z2, int i, int i2) {
        this.modifier = modifier;
        this.track = videoTrack;
        this.mirror = z;
        this.zOrderOnTop = z2;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // The stored changed flags are ORed with 1 before updateChangedFlags. The flags argument
        // given to invoke is only type-checked by the cast above.
        CallComposables.VideoTrackView(this.modifier, this.track, this.mirror, this.zOrderOnTop, (Composer) obj, Compose.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
