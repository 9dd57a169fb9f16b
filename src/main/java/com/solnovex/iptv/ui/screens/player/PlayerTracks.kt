package com.solnovex.iptv.ui.screens.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.media3.common.MimeTypes
import com.solnovex.iptv.data.model.Subtitle
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.videoText
import com.solnovex.iptv.ui.theme.videoTextSecondary
import java.util.Locale

/** English name of a language code ("en", "eng", "pt-BR"); [unknown] when blank or not a language. */
internal fun getFullLanguageName(code: String?, unknown: String): String {
    val raw = code?.trim().orEmpty()
    if (raw.isEmpty() || raw.equals("und", ignoreCase = true)) return unknown
    val name = Locale.forLanguageTag(raw.replace('_', '-')).getDisplayLanguage(Locale.ENGLISH)
    return name.takeIf { it.isNotBlank() && !it.equals(raw, ignoreCase = true) } ?: raw
}

/** A short codec name from a track's codec string (or its label); null when neither says one. */
internal fun detectAudioCodecLabel(codec: String?, label: String?): String? {
    val text = listOfNotNull(codec, label).joinToString(" ").lowercase()
    return when {
        "truehd" in text -> "TrueHD"
        "eac3" in text || "ec-3" in text || "e-ac-3" in text -> "DD+"
        "ac3" in text || "ac-3" in text -> "DD"
        "dts" in text -> "DTS"
        "mp4a" in text || "aac" in text -> "AAC"
        "opus" in text -> "Opus"
        "mp3" in text || "mpeg" in text -> "MP3"
        "flac" in text -> "FLAC"
        else -> null
    }
}

/** The id a subtitle's track carries in the player (its own id, else its URL). */
internal fun Subtitle.subtitleTrackId(): String = "ext:" + id.ifBlank { url }

/** Subtitle MIME type by the file's extension (query and fragment ignored); SubRip when unknown. */
internal fun String.subtitleMimeTypeFromUrl(): String =
    when (substringBefore('?').substringBefore('#').substringAfterLast('.', "").lowercase()) {
        "vtt", "webvtt" -> MimeTypes.TEXT_VTT
        "ass", "ssa" -> MimeTypes.TEXT_SSA
        "ttml", "dfxp", "xml" -> MimeTypes.APPLICATION_TTML
        else -> MimeTypes.APPLICATION_SUBRIP
    }

/** One row of the touch track menu. */
@Composable
internal fun MobileTrackItem(title: String, detail: String?, isSelected: Boolean, onClick: () -> Unit) {
    TrackMenuItem(title, detail, isSelected, false, onClick)
}

/** One row of a track menu: its name, a detail line, marked when selected or focused. */
@Composable
internal fun TrackMenuItem(primary: String, secondary: String?, selected: Boolean, focused: Boolean, onClick: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(if (focused) Color.White.copy(alpha = 0.2f) else if (selected) Color.White.copy(alpha = 0.1f) else Color.Transparent)
            .semantics { this.selected = selected }
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Text((if (selected) "✓ " else "") + primary, color = videoText, style = SolnovexTypography.body)
        if (secondary != null) Text(secondary, color = videoTextSecondary, style = SolnovexTypography.caption)
    }
}
