// Stand-in for CameraX's Recorder, compiled over the served one: this host has no camera and no
// video encoder. While the lifecycle its VideoCapture is bound to (ProcessCameraProvider stand-in)
// is started, a recording writes a placeholder clip (a short header, then 16 bytes of "frame" per
// 100 ms recorded) into its output file and finishes with a Finalize event; started unbound, it
// finishes with ERROR_SOURCE_INACTIVE and writes nothing, and one running when its camera is
// unbound finishes with that error, its clip so far written. Events go through the recording's own
// executor and listener, as PendingRecording.start set them.
package androidx.camera.video;

import android.content.Context;
import android.net.Uri;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class Recorder implements VideoOutput {
    private long nextId = 1;
    private long startedAtMs;
    private PendingRecording active;

    private Recorder() {
    }

    public static final class Builder {
        public Recorder build() {
            return new Recorder();
        }
    }

    /** The stand-in camera gives no frames. */
    @Override
    public void onSurfaceRequested(SurfaceRequest request) {
        request.willNotProvideSurface();
    }

    public PendingRecording prepareRecording(Context context, FileOutputOptions options) {
        return new PendingRecording(context, this, options);
    }

    /** Called by PendingRecording.start once it holds the listener. */
    Recording start(PendingRecording recording) {
        LifecycleOwner owner = ProcessCameraProvider.ownerOf(this);
        if (owner == null || !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            emit(recording, VideoRecordEvent.finalizeWithError(recording.getOutputOptions(), stats(0), OutputResults.of(Uri.EMPTY),
                    VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE, null));
            return Recording.createFinalizedFrom(recording, nextId++);
        }
        active = recording;
        startedAtMs = System.currentTimeMillis();
        emit(recording, VideoRecordEvent.start(recording.getOutputOptions(), stats(0)));
        return Recording.from(recording, nextId++);
    }

    /** Called by Recording.stop and close: writes the clip and finishes the recording. */
    void stop(Recording recording, int error, Throwable cause) {
        PendingRecording started = active;
        if (started == null) return;
        active = null;
        File file = ((FileOutputOptions) started.getOutputOptions()).getFile();
        int frames = (int) ((System.currentTimeMillis() - startedAtMs) / 100 + 1);
        byte[] clip = new byte[frames * 16];
        for (int i = 0; i < clip.length; i++) clip[i] = (byte) (i % 251);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("stand-in camera clip\n".getBytes(StandardCharsets.US_ASCII));
            out.write(clip);
        } catch (IOException e) {
            emit(started, VideoRecordEvent.finalizeWithError(started.getOutputOptions(), stats(0), OutputResults.of(Uri.EMPTY),
                    VideoRecordEvent.Finalize.ERROR_INSUFFICIENT_STORAGE, e));
            return;
        }
        emit(started, error == VideoRecordEvent.Finalize.ERROR_NONE
                ? VideoRecordEvent.finalize(started.getOutputOptions(), stats(file.length()), OutputResults.of(Uri.fromFile(file)))
                : VideoRecordEvent.finalizeWithError(started.getOutputOptions(), stats(file.length()), OutputResults.of(Uri.fromFile(file)), error, cause));
    }

    /** Called by ProcessCameraProvider.unbindAll: as CameraX, a running recording ends with ERROR_SOURCE_INACTIVE, its clip so far written. */
    public void unbound() {
        stop(null, VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE, null);
    }

    private RecordingStats stats(long bytes) {
        return RecordingStats.of((System.currentTimeMillis() - startedAtMs) * 1_000_000L, bytes,
                AudioStats.of(AudioStats.AUDIO_STATE_DISABLED, null, AudioStats.AUDIO_AMPLITUDE_NONE, 0L));
    }

    private void emit(PendingRecording recording, VideoRecordEvent event) {
        if (recording.getEventListener() == null || recording.getListenerExecutor() == null) return;
        recording.getListenerExecutor().execute(() -> recording.getEventListener().accept(event));
    }
}
