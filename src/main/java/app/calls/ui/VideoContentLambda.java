/*
 * Stores the arguments of the activity's RenderVideoTiles so the tiles can be composed again as a
 * Function2 of a Composer and flags. Each invoke replays the same tracks, flags, name and
 * modifier.
 */
package app.calls.ui;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import org.webrtc.VideoTrack;
import v0.Compose;
import androidx.compose.runtime.Composer;
import win.discussion.feature.calls.InCallActivity;

public final class VideoContentLambda implements kotlin.jvm.functions.Function2 {
    public final InCallActivity activity;
    public final boolean videoOn;
    public final org.webrtc.VideoTrack localTrack;
    public final boolean muted;
    public final int changed;
    public final androidx.compose.ui.Modifier modifier;
    public final org.webrtc.VideoTrack remoteTrack;
    public final String peerName;

    /**
     * In the constructor order, the first boolean is muted and the second is videoOn. The first
     * track is local and the second is remote.
     */
    public VideoContentLambda(InCallActivity inCallActivity, androidx.compose.ui.Modifier modifier, boolean z, boolean z2, org.webrtc.VideoTrack videoTrack, org.webrtc.VideoTrack videoTrack2, String str, int i) {
        this.activity = inCallActivity;
        this.modifier = modifier;
        this.muted = z;
        this.videoOn = z2;
        this.localTrack = videoTrack;
        this.remoteTrack = videoTrack2;
        this.peerName = str;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // RenderVideoTiles takes the remote track before the local one, which is the reverse of
        // the constructor's order. The stored flags are ORed with 1 before updateChangedFlags.
        this.activity.RenderVideoTiles(this.modifier, this.muted, this.videoOn, this.remoteTrack, this.localTrack, this.peerName, (Composer) obj, Compose.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
