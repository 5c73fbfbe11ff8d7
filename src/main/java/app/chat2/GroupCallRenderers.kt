package app.chat2

import win.discussion.tg.webrtc.SurfaceViewRenderer

/** The group call screen's two video views: the [local] camera preview and the [remote] video. */
internal class GroupCallRenderers(val local: SurfaceViewRenderer, val remote: SurfaceViewRenderer)
