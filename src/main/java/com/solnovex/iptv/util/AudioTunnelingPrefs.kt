package com.solnovex.iptv.util

import android.content.Context

/**
 * Persistent per-device record of audio recovery state: whether tunneled
 * audio failed on this device and whether stereo output has been forced.
 * Failures reading or writing the preferences are ignored.
 */
object AudioTunnelingPrefs {
    /**
     * Both keys live in this file; renaming it loses every recorded flag.
     */
    private const val PREFS_NAME = "solnovex_player_device"
    /** Set once tunneled audio has failed on this device; [isAllowed]
     *  then returns false. */
    private const val KEY_AUDIO_FAILED = "tunneling_audio_failed"
    /** Set once stereo output has been forced on this device. */
    private const val KEY_STEREO_FORCED = "audio_stereo_forced"

    /**
     * On a read error tunneling stays allowed, while isStereoForced falls back to false.
     */
    fun isAllowed(context: Context): Boolean = runCatching {
        !context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_AUDIO_FAILED, false)
    }.getOrDefault(true)

    /** True once stereo has been permanently forced on this device. */
    fun isStereoForced(context: Context): Boolean = runCatching {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_STEREO_FORCED, false)
    }.getOrDefault(false)

    /**
     * Flags are only ever set to true here; nothing in this object clears them.
     */
    fun markAudioFailed(context: Context) {
        runCatching {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_AUDIO_FAILED, true).apply()
        }
    }

    fun markStereoForced(context: Context) {
        runCatching {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_STEREO_FORCED, true).apply()
        }
    }
}
