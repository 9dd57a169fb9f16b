/*
 * Checks how PlaybackErrorClassifier turns an HTTP status, a Media3 error code or a cause chain
 * into a PlaybackErrorKind, and which kinds get a user message.
 */
package com.solnovex.iptv.util

import android.app.Application
import android.net.Uri
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Robolectric supplies Uri.parse for the test exception, and the plain Application keeps the app's
 * own application class out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackErrorClassifierTest {
    /**
     * Builds an InvalidResponseCodeException that carries only a status; its message, headers and
     * body are empty.
     */
    private fun http(status: Int) = HttpDataSource.InvalidResponseCodeException(
        status, null, null, emptyMap(), DataSpec(Uri.parse("http://h/x")), ByteArray(0))

    @Test
    fun httpStatusPolicy() {
        // Within 400 to 499, 401 and 410 are EXPIRED, 404 REMOVED, 429 RATE_LIMITED, 402 null and
        // the rest BLOCKED. 500 to 599 is SERVER, and other statuses give null.
        val expected = mapOf(
            401 to PlaybackErrorKind.EXPIRED, 410 to PlaybackErrorKind.EXPIRED,
            400 to PlaybackErrorKind.BLOCKED, 403 to PlaybackErrorKind.BLOCKED,
            405 to PlaybackErrorKind.BLOCKED, 499 to PlaybackErrorKind.BLOCKED,
            404 to PlaybackErrorKind.REMOVED, 429 to PlaybackErrorKind.RATE_LIMITED,
            500 to PlaybackErrorKind.SERVER, 599 to PlaybackErrorKind.SERVER,
            402 to null, 302 to null, 600 to null,
        )
        // The status, used as the message, names the failing entry.
        expected.forEach { (status, kind) -> assertEquals("$status", kind, PlaybackErrorClassifier.httpKind(status)) }
    }

    @Test
    fun audioFirstThenHttpStatusThenErrorCode() {
        fun classify(code: Int, status: Int?) = PlaybackErrorClassifier.classify(code, status)
        // An audio error wins over any status. Otherwise a mapped status beats the error code, and
        // an unmapped 402 falls back to the bad-status code's SERVER.
        assertEquals(PlaybackErrorKind.AUDIO, classify(PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED, 500))
        assertEquals(PlaybackErrorKind.REMOVED, classify(PlaybackException.ERROR_CODE_TIMEOUT, 404))
        assertEquals(PlaybackErrorKind.SERVER, classify(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS, 402))
        assertEquals(PlaybackErrorKind.NETWORK, classify(PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED, null))
        assertEquals(PlaybackErrorKind.REMOVED, classify(PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND, null))
        assertEquals(PlaybackErrorKind.BLOCKED, classify(PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED, null))
        assertEquals(PlaybackErrorKind.UNSUPPORTED, classify(PlaybackException.ERROR_CODE_DECODER_INIT_FAILED, null))
        assertEquals(PlaybackErrorKind.UNKNOWN, classify(PlaybackException.ERROR_CODE_REMOTE_ERROR, null))
    }

    @Test
    fun statusIsFoundInTheCauseChainWithinEightHops() {
        val error = PlaybackException("x", IOException(http(429)), PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS)
        assertEquals(PlaybackErrorKind.RATE_LIMITED, PlaybackErrorClassifier.classify(error))
        assertEquals(503, PlaybackErrorClassifier.httpStatusOf(RuntimeException(http(503))))
        // One or two wrappers are looked through, but a status under eight wrapping exceptions is
        // not found.
        var deep: Throwable = http(404)
        repeat(8) { deep = RuntimeException(deep) }
        assertNull(PlaybackErrorClassifier.httpStatusOf(deep))
    }

    @Test
    fun userMessageAddsKindCodeAndSkipsAudioAndUnknown() {
        // The kind's code is added in parentheses after the message.
        assertEquals("${EnglishStrings.playbackErrorBlocked} (A10)", PlaybackErrorKind.BLOCKED.userMessage(EnglishStrings))
        assertNull(PlaybackErrorKind.AUDIO.userMessage(EnglishStrings))
        assertNull(PlaybackErrorKind.UNKNOWN.userMessage(EnglishStrings))
    }
}
