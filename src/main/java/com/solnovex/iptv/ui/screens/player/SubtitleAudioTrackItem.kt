/*
 * Renders one row of a lazy audio-track list from the track at index i. The title is the track's
 * non-blank label, or else its language name, and the detail joins the codec label and channel
 * layout. The row is marked selected when i equals selectedAudioIndex, and tapping it hands the
 * track to onSelectAudio. A faint divider follows any row whose index is below the last index of
 * audioTracks.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.solnovex.iptv.util.Strings

internal class SubtitleAudioTrackItem(
    private val items: List<AudioTrackInfo>,
    private val strings: Strings,
    private val selectedAudioIndex: Int,
    private val onSelectAudio: (AudioTrackInfo) -> Unit,
    private val audioTracks: List<AudioTrackInfo>
) {
    // ── Audio tracks ────────────────────────────────────
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items, because an out-of-range index throws here.
        val info = items[i]
        val audioStr = strings
        val languageLabel = getFullLanguageName(info.language, audioStr.unknownLanguage)
        // A non-blank track label takes precedence over the language name
        val labelText = (info.label?.takeIf { it.isNotBlank() } ?: languageLabel)
        val codecLabel = detectAudioCodecLabel(info.codec, labelText)
        // Common counts map to named layouts. Other positive counts show as, for example, "4ch",
        // and zero or a negative count gives no channel text.
        val channelText = when (info.channelCount) {
            1 -> audioStr.mono
            2 -> audioStr.stereo
            6 -> "5.1"
            8 -> "7.1"
            else -> if (info.channelCount > 0) "${info.channelCount}ch" else null
        }
        // ── Codec · Channel detail (used as subtitle) ──
        val detail = buildString {
            // Either part may be missing: a codec label X with six channels gives "X • 5.1",
            // channels alone give "5.1", and with neither the empty string becomes a null detail.
            if (codecLabel != null) append(codecLabel)
            if (codecLabel != null && channelText != null) append(" • ")
            if (channelText != null) append(channelText)
        }.takeIf { it.isNotEmpty() }

        // Keying on both the callback and the track keeps the click lambda the same across
        // recompositions, and it is rebuilt only when one of them changes.
        val audioSelectAction = remember(onSelectAudio, info) { { onSelectAudio(info) } }
        val selectedAudio = i == selectedAudioIndex

        MobileTrackItem(
            title = labelText,
            detail = detail,
            isSelected = selectedAudio,
            onClick = audioSelectAction
        )

        // Divider
        if (i < audioTracks.lastIndex) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .height(1.dp)
                    .background(Color.White.copy(alpha = 0.06f))
            )
        }
    }
}
