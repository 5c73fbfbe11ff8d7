/*
 * An immutable value that records whether the local video is the large view and the
 * picture-in-picture tile's width and height in dp. It has data-class style copy, equality,
 * hashing and text.
 */
package app.calls.ui;

import B.ComposeKeys;

public final class VideoStage {
    public final boolean largeIsLocal;
    public final float pipWidthDp;
    public final float pipHeightDp;

    public VideoStage(boolean z, float f, float f2) {
        this.largeIsLocal = z;
        this.pipWidthDp = f;
        this.pipHeightDp = f2;
    }

    /**
     * Each set bit of the mask keeps that field from the source: bit 1 keeps largeIsLocal, bit 2
     * keeps the width and bit 4 keeps the height. For example, mask 3 with a height of 120 keeps
     * the flag and width and sets the height to 120.
     */
    public static VideoStage copy$default(VideoStage videoStage, boolean z, float f, float f2, int i) {
        if ((i & 1) != 0) {
            z = videoStage.largeIsLocal;
        }
        if ((i & 2) != 0) {
            f = videoStage.pipWidthDp;
        }
        if ((i & 4) != 0) {
            f2 = videoStage.pipHeightDp;
        }
        return new VideoStage(z, f, f2);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoStage)) {
            return false;
        }
        VideoStage videoStage = (VideoStage) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return this.largeIsLocal == videoStage.largeIsLocal && Float.compare(this.pipWidthDp, videoStage.pipWidthDp) == 0 && Float.compare(this.pipHeightDp, videoStage.pipHeightDp) == 0;
    }

    public final int hashCode() {
        // The same three fields feed the hash that equals compares, so equal stages give equal
        // hashes.
        return Float.hashCode(this.pipHeightDp) + ComposeKeys.mixFloatHash(this.pipWidthDp, Boolean.hashCode(this.largeIsLocal) * 31, 31);
    }

    public final String toString() {
        return "VideoStage(largeIsLocal=" + this.largeIsLocal + ", pipWidthDp=" + this.pipWidthDp + ", pipHeightDp=" + this.pipHeightDp + ")";
    }
}
