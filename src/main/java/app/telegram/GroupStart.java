/*
 * Immutable options for starting a group call: a video flag and four callbacks, for join payloads,
 * state changes, audio part requests and an unavailable camera. equals, hashCode and toString
 * follow value semantics over these five fields. Noise suppression is not a field; it appears only
 * as a fixed false in hashCode and toString.
 */
package app.telegram;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import util.ComposeKeys;

public final class GroupStart {
    public final boolean video;
    public final Function2 onJoinPayload;
    public final CallStateHandler onState;
    public final Function2 onRequestAudioPart;
    public final Function0 onCameraUnavailable;

    public GroupStart(boolean video, Function2 onJoinPayload, CallStateHandler onState, Function2 onRequestAudioPart, Function0 onCameraUnavailable) {
        this.video = video;
        this.onJoinPayload = onJoinPayload;
        this.onState = onState;
        this.onRequestAudioPart = onRequestAudioPart;
        this.onCameraUnavailable = onCameraUnavailable;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupStart)) {
            return false;
        }
        GroupStart groupStart = (GroupStart) other;
        // Callbacks compare with their own equals; function objects that do not override it match
        // only when they are the same instance. A null callback would throw NullPointerException
        // here and in hashCode.
        return this.video == groupStart.video && this.onJoinPayload.equals(groupStart.onJoinPayload) && this.onState.equals(groupStart.onState) && this.onRequestAudioPart.equals(groupStart.onRequestAudioPart) && this.onCameraUnavailable.equals(groupStart.onCameraUnavailable);
    }

    @Override
    public final int hashCode() {
        // noise suppression is always off
        int hash = ComposeKeys.combineBoolean(Boolean.hashCode(false) * 31, 31, this.video);
        // Each step adds a callback's hash and multiplies by 31; the last callback is added
        // without a further multiply.
        int withJoinPayload = (this.onJoinPayload.hashCode() + hash) * 31;
        int withState = (this.onState.hashCode() + withJoinPayload) * 31;
        int withAudioPart = (this.onRequestAudioPart.hashCode() + withState) * 31;
        return this.onCameraUnavailable.hashCode() + withAudioPart;
    }

    @Override
    public final String toString() {
        return "GroupStart(noiseSuppression=false, video=" + this.video + ", onJoinPayload=" + this.onJoinPayload + ", onState=" + this.onState
                + ", onRequestAudioPart=" + this.onRequestAudioPart + ", onCameraUnavailable=" + this.onCameraUnavailable + ")";
    }
}
