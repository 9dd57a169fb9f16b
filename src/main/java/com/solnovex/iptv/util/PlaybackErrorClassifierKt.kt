@file:JvmName("PlaybackErrorClassifierKt")

package com.solnovex.iptv.util

/**
 * Human message for the player error label, taken from [Strings] and
 * suffixed with the kind's code.
 */
fun PlaybackErrorKind.userMessage(strings: Strings): String? {
    val text = when (this) {
        PlaybackErrorKind.BLOCKED -> strings.playbackErrorBlocked
        PlaybackErrorKind.EXPIRED -> strings.playbackErrorExpired
        PlaybackErrorKind.REMOVED -> strings.playbackErrorRemoved
        PlaybackErrorKind.RATE_LIMITED -> strings.playbackErrorRateLimited
        PlaybackErrorKind.SERVER -> strings.playbackErrorServer
        PlaybackErrorKind.NETWORK -> strings.playbackErrorNetwork
        PlaybackErrorKind.UNSUPPORTED -> strings.playbackErrorUnsupported
        // AUDIO/UNKNOWN carry no user message.
        PlaybackErrorKind.AUDIO, PlaybackErrorKind.UNKNOWN -> return null
    }
    // Gives, for example, "<blocked text> (A10)". Here code is never null, because only AUDIO and
    // UNKNOWN have a null code, and both returned above.
    return "$text ($code)"
}
