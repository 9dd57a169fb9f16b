package com.solnovex.iptv.ui.screens.player

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.ForwardingAudioSink

/**
 * [AudioFallbackRenderersFactory]'nin sardığı sink. Stereo zorlandığında PCM olmayan
 * (passthrough) formatları desteklenmiyor olarak bildirir; böylece ses çözülüp PCM
 * olarak gelir.
 */
internal class StereoFallbackAudioSink(
    sink: AudioSink,
    private val audioFallback: AudioFallbackState,
) : ForwardingAudioSink(sink) {

    /**
     * Any sample MIME type other than raw PCM counts as passthrough, including a null one.
     */
    private fun blocksPassthrough(format: Format): Boolean =
        audioFallback.stereoForced && format.sampleMimeType != MimeTypes.AUDIO_RAW

    override fun getFormatSupport(format: Format): Int =
        if (blocksPassthrough(format)) {
            AudioSink.SINK_FORMAT_UNSUPPORTED
        } else {
            super.getFormatSupport(format)
        }

    /**
     * Matches getFormatSupport, so both checks refuse the same formats.
     */
    override fun supportsFormat(format: Format): Boolean =
        !blocksPassthrough(format) && super.supportsFormat(format)
}
