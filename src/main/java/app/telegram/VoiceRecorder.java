/*
 * Records microphone audio to a file in the cache's telegram-voice folder, trying Opus in Ogg
 * before AAC in MPEG-4. The recorder, outputFile and startedAtMillis fields are set only after
 * MediaRecorder.start succeeds, so a non-null recorder marks a running recording.
 */
package app.telegram;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;

import java.io.File;
import java.io.IOException;

public final class VoiceRecorder {
    public final Context context;
    public MediaRecorder recorder;
    public File outputFile;
    public long startedAtMillis;

    public VoiceRecorder(Context context) {
        this.context = context;
    }

    /** Starts recording into the cache directory unless a recording is already running. */
    public final void startVoiceRecording() throws IOException {
        // Repeated calls while recording return without creating a second recorder.
        if (recorder != null) {
            return;
        }
        File directory = new File(context.getCacheDir(), "telegram-voice");
        directory.mkdirs();
        // OGG output with OPUS needs API 29; any failure there falls through to AAC.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                start(new File(directory, "voice-" + System.currentTimeMillis() + ".ogg"), MediaRecorder.OutputFormat.OGG, MediaRecorder.AudioEncoder.OPUS);
                return;
            } catch (Exception ignored) {
                // Falls back to AAC in MPEG-4 below.
            }
        }
        start(new File(directory, "voice-" + System.currentTimeMillis() + ".m4a"), MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC);
    }

    /** Records mono microphone audio into [file]; on failure releases the recorder and deletes the file. */
    public final void start(File file, int outputFormat, int encoder) throws IOException {
        MediaRecorder recorded;
        // MediaRecorder(Context) exists only from API 31.
        if (Build.VERSION.SDK_INT >= 31) {
            recorded = new MediaRecorder(context);
        } else {
            recorded = new MediaRecorder();
        }
        try {
            recorded.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorded.setOutputFormat(outputFormat);
            recorded.setAudioEncoder(encoder);
            recorded.setAudioEncodingBitRate(32_000);
            recorded.setAudioSamplingRate(48_000);
            recorded.setAudioChannels(1);
            recorded.setOutputFile(file.getAbsolutePath());
            recorded.prepare();
            recorded.start();
        } catch (Exception e) {
            // Releasing and deleting before rethrowing leaves the fields unset, so a retry starts
            // fresh.
            recorded.release();
            file.delete();
            throw e;
        }
        recorder = recorded;
        outputFile = file;
        // Taken after start succeeds, so it marks when audio capture began.
        startedAtMillis = System.currentTimeMillis();
    }
}
