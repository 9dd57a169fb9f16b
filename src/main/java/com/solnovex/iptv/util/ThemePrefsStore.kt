/*
 * Defines DataStore keys for theme settings and converts stored Preferences into a ThemePrefs
 * value. themePrefsFlow maps every settingsDataStore emission through toThemePrefs, so each field
 * passes through its normalizer, and drops emissions equal to the previous one.
 */
package com.solnovex.iptv.util

import android.content.Context
import androidx.compose.ui.graphics.toArgb
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.solnovex.iptv.ui.theme.AppFonts
import com.solnovex.iptv.ui.theme.AppTextColors
import com.solnovex.iptv.ui.theme.AppTextScale
import com.solnovex.iptv.ui.theme.AppThemes
import com.solnovex.iptv.ui.theme.ThemePrefs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

// ── Tema tercihleri ───

val THEME_ID_KEY             = stringPreferencesKey("theme_id")
val THEME_TEXT_COLOR_KEY    = stringPreferencesKey("theme_text_color")
val THEME_FONT_KEY          = stringPreferencesKey("theme_font")
val THEME_FONT_SCALE_KEY          = intPreferencesKey("theme_font_scale")
/**
 * Separate from THEME_FONT_SCALE_KEY, so handheld devices keep their own scale percent, normalized
 * the same way.
 */
val THEME_FONT_SCALE_HANDHELD_KEY = intPreferencesKey("theme_font_scale_handheld") // Telefon/Tablet
val OLED_BLACK_KEY          = booleanPreferencesKey("oled_black_background")

/** Ham yazı rengini doğrular ve "#RRGGBB" biçimine getirir; geçersizse boş metin döner. */
fun normalizeTextColor(raw: String?): String {
    val color = AppTextColors.parse(raw) ?: return ""
    // Masking with 0x00FFFFFF drops the alpha byte so %06X yields exactly six digits; opaque red
    // 0xFFFF0000 becomes #FF0000.
    return String.format("#%06X", color.toArgb() and 0x00FFFFFF)
}

/**
 * Changes to unrelated keys in the same store produce an equal ThemePrefs and are filtered out by
 * distinctUntilChanged.
 */
fun Context.themePrefsFlow(): Flow<ThemePrefs> =
    settingsDataStore.data
        .map { it.toThemePrefs() }
        .distinctUntilChanged()

/**
 * Blank or missing accent names become null rather than an empty string, and a missing OLED flag
 * reads as false.
 */
fun Preferences.toThemePrefs(): ThemePrefs = ThemePrefs(
    themeId     = AppThemes.byId(this[THEME_ID_KEY]).id,
    accentName  = this[ACCENT_COLOR_KEY]?.takeIf { it.isNotBlank() },
    textColor   = normalizeTextColor(this[THEME_TEXT_COLOR_KEY]),
    font                = AppFonts.normalize(this[THEME_FONT_KEY]),
    fontScalePercent    = AppTextScale.normalize(this[THEME_FONT_SCALE_KEY]),
    handheldFontScalePercent = AppTextScale.normalize(this[THEME_FONT_SCALE_HANDHELD_KEY]),
    oledBlack           = this[OLED_BLACK_KEY] ?: false,
)
