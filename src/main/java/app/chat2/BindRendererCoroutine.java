/*
 * Binds a pair of video renderers to a call when run as a coroutine body. The constructor captures
 * a CallController and a RendererResources. g builds a fresh copy holding the same two objects for
 * a new continuation, and invoke runs that copy's l. l copies the local and remote renderers into
 * the controller under its lock, marks video active, then hands the same renderers to the
 * controller's engine.
 */
package app.chat2;

import app.telegram.CallController;
import app.telegram.GroupCallEngine;
import win.discussion.tg.webrtc.SurfaceViewRenderer;

public final class BindRendererCoroutine extends R4.i implements kotlin.jvm.functions.Function2 {
    public final CallController binding;
    public final RendererResources renderers;

    public BindRendererCoroutine(CallController callController, RendererResources rendererResources, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.binding = callController;
        this.renderers = rendererResources;
    }

    @Override
    public final kotlin.coroutines.Continuation g(kotlin.coroutines.Continuation continuation, Object obj) {
        return new BindRendererCoroutine(this.binding, this.renderers, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        // The work runs on the copy made by g, not on this instance, so invoke can be called again
        // with a different continuation.
        BindRendererCoroutine bindRendererCoroutine = (BindRendererCoroutine) g((kotlin.coroutines.Continuation) obj2, coroutineScope);
        kotlin.Unit unit = L4.A_2.a;
        bindRendererCoroutine.l(unit);
        return unit;
    }

    @Override
    public final Object l(Object obj) {
        L4.a_2.e(obj);
        CallController callController = this.binding;
        RendererResources rendererResources = this.renderers;
        SurfaceViewRenderer surfaceViewRenderer = rendererResources.localRenderer;
        SurfaceViewRenderer surfaceViewRenderer2 = rendererResources.remoteRenderer;
        // The two renderer fields and videoActive are written in one block under
        // callController.lock, so code that reads them under the same lock sees all three updated
        // together.
        synchronized (callController.lock) {
            callController.localRenderer = surfaceViewRenderer;
            callController.remoteRenderer = surfaceViewRenderer2;
            callController.videoActive = true;
        }
        // The cast throws ClassCastException if engine holds any type other than GroupCallEngine.
        // These two writes happen outside the lock, after videoActive is already true. The local
        // renderer becomes videoRenderer and the remote one becomes videoSink.
        GroupCallEngine groupCallEngine = (GroupCallEngine) callController.engine;
        groupCallEngine.videoRenderer = surfaceViewRenderer;
        groupCallEngine.videoSink = surfaceViewRenderer2;
        return L4.A_2.a;
    }
}
