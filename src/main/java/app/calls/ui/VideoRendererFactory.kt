package app.calls.ui

import android.content.Context
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack
import app.call2.RtcEnvironment

/**
 * Builds a [SurfaceViewRenderer] for [track]: optionally as a media overlay,
 * scaled to fit, optionally mirrored, with hardware scaling.
 */
class VideoRendererFactory(
    val zOrderOverlay: Boolean,
    val mirror: Boolean,
    val track: VideoTrack,
) : (Context) -> SurfaceViewRenderer {
    override fun invoke(context: Context): SurfaceViewRenderer {
        return SurfaceViewRenderer(context).apply {
            // setZOrderMediaOverlay only takes effect before the view's window is attached, so it
            // is set on the fresh view before init.
            if (zOrderOverlay) setZOrderMediaOverlay(true)
            // Every renderer shares the same EGL context, so frames from one track can render in
            // any of them.
            init(RtcEnvironment.egl.eglBaseContext, null)
            setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
            setMirror(mirror)
            setEnableHardwareScaler(true)
        }.also { renderer ->
            track.addSink(renderer)
        }
    }
}
