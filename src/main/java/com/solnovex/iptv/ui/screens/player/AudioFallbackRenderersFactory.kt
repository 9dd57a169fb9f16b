package com.solnovex.iptv.ui.screens.player

import android.content.Context
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink

/**
 * [DefaultRenderersFactory] that builds a [DefaultAudioSink] with a
 * [StereoDownmixAudioProcessor] and wraps it in a [StereoFallbackAudioSink], which
 * refuses passthrough formats while stereo is forced.
 */
internal open class AudioFallbackRenderersFactory(
    context: Context,
    private val audioFallback: AudioFallbackState,
) : DefaultRenderersFactory(context) {

    public override fun buildAudioSink(
        context: Context,
        enableFloatOutput: Boolean,
        enableAudioOutputPlaybackParams: Boolean,
    ): AudioSink {
        // The processor and the wrapping sink share one AudioFallbackState, so a single flag
        // controls both passthrough refusal and downmixing.
        val inner = DefaultAudioSink.Builder(context)
            .setEnableFloatOutput(enableFloatOutput)
            .setEnableAudioTrackPlaybackParams(enableAudioOutputPlaybackParams)
            .setAudioProcessors(arrayOf<AudioProcessor>(StereoDownmixAudioProcessor(audioFallback)))
            .build()
        // The wrapper reports passthrough formats as unsupported while stereo is forced, so audio
        // arrives decoded as PCM and goes through the downmix processor.
        return StereoFallbackAudioSink(inner, audioFallback)
    }
}
