package com.solnovex.iptv.util

import androidx.media3.common.PlaybackException
import androidx.media3.datasource.HttpDataSource

/**
 * Maps Media3 failures to [PlaybackErrorKind] by (a) the HTTP status carried
 * inside the [PlaybackException] cause chain, (b) the player's own
 * [PlaybackException] error code, as a fallback when no status can be found.
 *
 * Audio track failures are classified before either of them.
 */
object PlaybackErrorClassifier {

    /**
     * Looks up the HTTP status from the cause chain, then classifies by both the status and the
     * error code.
     */
    fun classify(error: PlaybackException): PlaybackErrorKind =
        classify(error.errorCode, httpStatusOf(error))

    /** The HTTP status wrapped somewhere in the cause chain (at most 8 levels deep), or null. */
    fun httpStatusOf(error: Throwable): Int? {
        var current: Throwable? = error
        var hops = 0
        // The 8-hop cap ends the walk on a cyclic or very deep cause chain. A status nested deeper
        // than that yields null.
        while (current != null && hops < 8) {
            // The first match wins, so the outermost status in the chain is reported.
            if (current is HttpDataSource.InvalidResponseCodeException) {
                return current.responseCode
            }
            current = current.cause
            hops++
        }
        return null
    }

    fun classify(errorCode: Int, httpStatus: Int?): PlaybackErrorKind {
        // Audio track failures.
        when (errorCode) {
            // Checked before the HTTP status, so an audio failure is never reported as an HTTP
            // kind.
            PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
            PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED,
            PlaybackException.ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED,
            PlaybackException.ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED -> return PlaybackErrorKind.AUDIO
        }
        // An HTTP status with a known policy wins over the player's error code.
        if (httpStatus != null) httpKind(httpStatus)?.let { return it }

        return when (errorCode) {
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED,
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED,
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
            PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED,
            PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES,
            PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> PlaybackErrorKind.UNSUPPORTED
            // Reached only when no status was found or the status has no policy. For example, a
            // 402 with this code gives SERVER.
            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> PlaybackErrorKind.SERVER
            PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> PlaybackErrorKind.REMOVED
            PlaybackException.ERROR_CODE_IO_NO_PERMISSION,
            PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED -> PlaybackErrorKind.BLOCKED
            PlaybackException.ERROR_CODE_TIMEOUT,
            PlaybackException.ERROR_CODE_IO_UNSPECIFIED,
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> PlaybackErrorKind.NETWORK
            else -> PlaybackErrorKind.UNKNOWN
        }
    }

    /** Policy for a known HTTP status; null = no opinion, defer to the error code. */
    fun httpKind(status: Int): PlaybackErrorKind? = when (status) {
        401, 410 -> PlaybackErrorKind.EXPIRED
        403, 400 -> PlaybackErrorKind.BLOCKED
        404 -> PlaybackErrorKind.REMOVED
        // Order matters: 429 falls inside 405..499, so it must precede that range to map to
        // RATE_LIMITED. 400 and 403 sit below the range and are listed explicitly.
        429 -> PlaybackErrorKind.RATE_LIMITED
        in 500..599 -> PlaybackErrorKind.SERVER
        // Remaining 4xx from 405 up are treated as blocked.
        in 405..499 -> PlaybackErrorKind.BLOCKED
        // 402 and anything outside 4xx/5xx: no opinion.
        else -> null
    }
}
