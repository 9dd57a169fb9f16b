/*
 * Builds the renderer set from the audio-fallback factory, then wraps each text renderer it adds
 * so that subtitle timing follows one shared SubtitleSyncState. The offset is read on each render
 * call, so delay changes apply without rebuilding renderers.
 */
package com.solnovex.iptv.ui.screens.player

import android.content.Context
import android.os.Looper
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.text.TextRenderer
import java.util.ArrayList

@OptIn(UnstableApi::class)
internal class SubtitleSyncRenderersFactory(
    context: Context,
    private val syncState: SubtitleSyncState,
    audioFallback: AudioFallbackState,
) : AudioFallbackRenderersFactory(context, audioFallback) {
    override fun buildTextRenderers(
        context: Context,
        output: TextOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>,
    ) {
        // Recording the size first limits wrapping to renderers added by the superclass call,
        // leaving any earlier entries in out untouched.
        val before = out.size
        super.buildTextRenderers(context, output, outputLooper, extensionRendererMode, out)
        for (index in before until out.size) {
            val renderer = out[index]
            if (renderer is TextRenderer) {
                out[index] = SubtitleOffsetRenderer(renderer, syncState)
            }
        }
    }
}
