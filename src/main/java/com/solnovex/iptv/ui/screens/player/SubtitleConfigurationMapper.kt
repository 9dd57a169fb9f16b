/*
 * Turns a Subtitle into a Media3 subtitle configuration, or into null when its URL is blank or
 * building fails.
 */
package com.solnovex.iptv.ui.screens.player

import android.net.Uri

import androidx.media3.common.C
import androidx.media3.common.MediaItem.SubtitleConfiguration

import com.solnovex.iptv.data.model.Subtitle

internal object SubtitleConfigurationMapper : (Subtitle) -> SubtitleConfiguration? {
    override fun invoke(subtitle: Subtitle): SubtitleConfiguration? {
        val normalizedUrl = subtitle.url.trim()
            .takeIf { it.isNotBlank() }
            ?.let { if (it.startsWith("//")) "https:$it" else it }
            ?: return null
        // Any exception thrown while parsing or building yields null instead of propagating.
        return runCatching {
            SubtitleConfiguration.Builder(Uri.parse(normalizedUrl))
                .setId(subtitle.subtitleTrackId())
                .setMimeType(normalizedUrl.subtitleMimeTypeFromUrl())
                .setLanguage(subtitle.lang)
                .setLabel(subtitle.label)
                .setSelectionFlags(0)
                .setRoleFlags(C.ROLE_FLAG_SUBTITLE)
                .build()
        }.getOrNull()
    }
}
