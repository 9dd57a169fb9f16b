package com.solnovex.iptv.ui.screens.player

import androidx.media3.common.audio.AudioMixingUtil
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.BaseAudioProcessor
import androidx.media3.common.audio.ChannelMixingMatrix
import com.solnovex.iptv.util.stereoDownmixCoefficients
import java.nio.ByteBuffer

/**
 * Downmixes multichannel PCM to stereo while [AudioFallbackState.stereoForced] is set,
 * using the matrix from [stereoDownmixCoefficients].
 */
internal class StereoDownmixAudioProcessor(
    private val audioFallback: AudioFallbackState,
) : BaseAudioProcessor() {

    /**
     * Cached for one input channel count; onReset clears it.
     */
    private var matrix: ChannelMixingMatrix? = null

    private fun matrixFor(inputChannelCount: Int): ChannelMixingMatrix? {
        val cached = matrix
        // Rebuilt only when the channel count changes, not for every buffer.
        if (cached != null && cached.inputChannelCount == inputChannelCount) return cached
        val coefficients = stereoDownmixCoefficients(inputChannelCount) ?: return null
        return ChannelMixingMatrix(inputChannelCount, 2, coefficients).also { matrix = it }
    }

    override fun onConfigure(inputAudioFormat: AudioProcessor.AudioFormat): AudioProcessor.AudioFormat {
        // NOT_SET leaves the processor inactive, so unforced playback and mono or stereo input
        // pass unchanged. The flag is read only here, so a change applies at the next configure.
        if (!audioFallback.stereoForced || inputAudioFormat.channelCount <= 2) {
            return AudioProcessor.AudioFormat.NOT_SET
        }
        // Input that AudioMixingUtil cannot mix, or a channel count without coefficients, passes
        // unprocessed instead of failing.
        if (!AudioMixingUtil.canMix(inputAudioFormat) ||
            stereoDownmixCoefficients(inputAudioFormat.channelCount) == null
        ) {
            return AudioProcessor.AudioFormat.NOT_SET
        }
        // Only the channel count changes. Rate and encoding carry over, so mixing needs no
        // conversion.
        return AudioProcessor.AudioFormat(
            inputAudioFormat.sampleRate,
            2,
            inputAudioFormat.encoding,
        )
    }

    override fun onReset() {
        matrix = null
    }

    override fun queueInput(inputBuffer: ByteBuffer) {
        val inputCount = inputAudioFormat.channelCount
        val mixing = matrixFor(inputCount)
        if (mixing == null) {
            // No downmix coefficients for this channel count — consume the input so it
            // isn't stuck forever.
            inputBuffer.position(inputBuffer.limit())
            return
        }
        // Six-channel 16-bit PCM has 12 bytes per frame, so 1200 bytes is 100 frames, which become
        // 400 stereo bytes.
        val frameCount = inputBuffer.remaining() / inputAudioFormat.bytesPerFrame
        val outputBuffer = replaceOutputBuffer(outputAudioFormat.bytesPerFrame * frameCount)
        AudioMixingUtil.mix(
            inputBuffer, inputAudioFormat,
            outputBuffer, outputAudioFormat,
            mixing, frameCount,
            false, // accumulate: overwrite instead of adding
            true,  // clip output
        )
        // Flip makes the written frames readable by the next stage.
        outputBuffer.flip()
    }
}
