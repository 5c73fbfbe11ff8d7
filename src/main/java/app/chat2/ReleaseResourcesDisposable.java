/*
 * Releases the two resources held by a RendererResources when a Compose DisposableEffect is
 * disposed. first is released before second, each in its own try block, so a Throwable from the
 * first release does not stop the second. Both kinds run identical code.
 */
package app.chat2;

public final class ReleaseResourcesDisposable implements androidx.compose.runtime.DisposableEffectResult {
    public final int kind;
    public final RendererResources resources;

    public ReleaseResourcesDisposable(RendererResources rendererResources, int i3) {
        this.kind = i3;
        this.resources = rendererResources;
    }

    @Override
    public final void dispose() {
        int i3 = this.kind;
        RendererResources rendererResources = this.resources;
        // Release failures are wrapped and discarded so the second release still runs.
        switch (i3) {
            case 0:
                // If resources is null, getClass() throws NullPointerException here, before either
                // release is attempted.
                rendererResources.getClass();
                try {
                    rendererResources.first.release();
                } catch (Throwable th) {
                    L4.a_2.b(th);
                }
                try {
                    rendererResources.second.release();
                    return;
                } catch (Throwable th2) {
                    L4.a_2.b(th2);
                    return;
                }
            default:
                rendererResources.getClass();
                try {
                    rendererResources.first.release();
                } catch (Throwable th3) {
                    L4.a_2.b(th3);
                }
                try {
                    rendererResources.second.release();
                    return;
                } catch (Throwable th4) {
                    L4.a_2.b(th4);
                    return;
                }
        }
    }
}
