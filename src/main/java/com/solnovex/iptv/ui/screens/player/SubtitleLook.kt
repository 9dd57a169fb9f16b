package com.solnovex.iptv.ui.screens.player

import android.graphics.Color
import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView
import androidx.media3.ui.SubtitleView
import com.solnovex.iptv.ui.components.rememberProfileSetting

/**
 * The subtitle look chosen in settings, put on a PlayerView's subtitles: the active profile's colour
 * and size, and the font, style (bold, or a background box), position and stylized outline all
 * profiles share. Sizes and positions step up from media3's own (Medium, Bottom); unset values keep
 * the settings' defaults (White, Default, Medium, Bottom, Normal, off).
 */
@Composable
internal fun rememberSubtitleLook(): (PlayerView) -> Unit = rememberProfileSetting({}) { profileManager, profileId, prefs ->
    val color = when (prefs[profileManager.profileStringKeyFor(profileId, "subtitle_color")]) {
        "Yellow" -> Color.YELLOW
        "Cyan" -> Color.CYAN
        "Green" -> Color.GREEN
        else -> Color.WHITE
    }
    val font = when (prefs[stringPreferencesKey("subtitle_font")]) {
        "Sans Serif" -> Typeface.SANS_SERIF
        "Serif" -> Typeface.SERIF
        "Monospace" -> Typeface.MONOSPACE
        else -> Typeface.DEFAULT
    }
    val style = prefs[stringPreferencesKey("subtitle_style")]
    val caption = CaptionStyleCompat(
        color,
        if (style == "Background") Color.BLACK else Color.TRANSPARENT,
        Color.TRANSPARENT,
        if (prefs[booleanPreferencesKey("subtitle_stylized")] == true) CaptionStyleCompat.EDGE_TYPE_OUTLINE else CaptionStyleCompat.EDGE_TYPE_NONE,
        Color.BLACK,
        if (style == "Bold") Typeface.create(font, Typeface.BOLD) else font,
    )
    val size = listOf("Small", "Medium", "Large", "Extra Large")
        .indexOf(prefs[profileManager.profileStringKeyFor(profileId, "subtitle_size")]).takeIf { it >= 0 } ?: 1
    val offset = listOf("Bottom", "Low", "Medium", "High").indexOf(prefs[stringPreferencesKey("subtitle_offset")]).coerceAtLeast(0)
    return@rememberProfileSetting { view: PlayerView ->
        view.subtitleView?.apply {
            setStyle(caption)
            setFractionalTextSize(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * (3 + size) / 4)
            setBottomPaddingFraction(SubtitleView.DEFAULT_BOTTOM_PADDING_FRACTION * (1 + offset))
        }
    }
}
