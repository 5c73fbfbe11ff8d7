package app.audio.focus

import android.media.AudioManager

/** Audio focus changes during a call; the call keeps its focus, so a change is only noted. */
class AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
    @Volatile
    var lastChange: Int = AudioManager.AUDIOFOCUS_GAIN

    override fun onAudioFocusChange(focusChange: Int) {
        lastChange = focusChange
    }
}
