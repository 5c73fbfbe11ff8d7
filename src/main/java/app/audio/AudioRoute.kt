package app.audio

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build

/** Call audio routing: earpiece or speaker, a wired headset when plugged in, and the audio focus held. */
class AudioRoute(context: Context) {
    @JvmField
    val audioManager: Any = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @JvmField
    var focusRequest: Any? = null

    @JvmField
    var focusListener: Any? = null

    @JvmField
    var speakerOn: Boolean = false

    /** The wired headset or headphones among the output devices, or null. */
    fun findWiredHeadset(): AudioDeviceInfo? = (audioManager as AudioManager).getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        .firstOrNull { it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES }

    /** Routes call audio to the speaker or, when [speakerOn] is off, to the headset or earpiece. */
    fun applyRoute() {
        val manager = audioManager as AudioManager
        if (Build.VERSION.SDK_INT >= 31) {
            val wanted = if (speakerOn) AudioDeviceInfo.TYPE_BUILTIN_SPEAKER else findWiredHeadset()?.type ?: AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
            val device = manager.availableCommunicationDevices.firstOrNull { it.type == wanted }
            if (device != null) manager.setCommunicationDevice(device) else manager.clearCommunicationDevice()
        }
        manager.isSpeakerphoneOn = speakerOn
    }
}
