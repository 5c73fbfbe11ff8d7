package app.telegram

import win.discussion.tg.webrtc.SurfaceViewRenderer
import win.discussion.tg.webrtc.VideoFrame
import win.discussion.tg.webrtc.VideoSink

/**
 * Forwards [VideoSink] frames to the surface, but fires [onFirstFrame] exactly once when the
 * first frame arrives.
 */
internal class FirstFrameSink(
  private val renderer: SurfaceViewRenderer,
  private val onFirstFrame: () -> Unit,
) : VideoSink {
  /**
   * The flag is not synchronized, so the once-only callback assumes frames arrive one at a time.
   */
  private var firstFrameSeen = false
  override fun onFrame(frame: VideoFrame) {
    // The frame reaches the renderer before the callback fires, so it is already drawn when
    // notified.
    renderer.onFrame(frame)
    if (!firstFrameSeen) {
      firstFrameSeen = true
      onFirstFrame()
    }
  }
}
