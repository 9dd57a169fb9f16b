package com.solnovex.iptv.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import com.solnovex.iptv.ui.skin.AppAccent
import com.solnovex.iptv.ui.skin.accentColorFromName

/**
 * Aktif tema durumu; [ThemePrefs] değerlerini Compose durumu olarak yansıtır.
 */
object AppTheme {
    var palette by mutableStateOf(AppThemes.classic)
        private set

    /**
     * Raw parsed override. Read it through [ink], which checks its contrast against the current
     * background.
     */
    private var textOverride by mutableStateOf<Color?>(null)

    var oledBlack by mutableStateOf(false)
        private set

    /** Uygulanan fontun normalize edilmiş kimliği (ham ayar değil). */
    var fontKey by mutableStateOf(AppFonts.DEFAULT)
        private set

    var fontFamily by mutableStateOf(robotoFontFamily)
        private set

    var fontScale by mutableFloatStateOf(1f)
        private set

    fun apply(prefs: ThemePrefs, handheld: Boolean = false) {
        val nextPalette = AppThemes.byId(prefs.themeId)
        if (palette != nextPalette) palette = nextPalette

        // An unparsable textColor clears the override, the same as null.
        val nextTextOverride = prefs.textColor?.let { AppTextColors.parse(it) }
        if (textOverride != nextTextOverride) textOverride = nextTextOverride

        if (oledBlack != prefs.oledBlack) oledBlack = prefs.oledBlack

        val nextFontKey = AppFonts.normalize(prefs.font)
        // The family is rebuilt only when the normalized key changes, so an unknown id and
        // "roboto" keep the same family.
        if (fontKey != nextFontKey) {
            fontKey = nextFontKey
            fontFamily = AppFonts.familyFor(nextFontKey)
        }

        // The result depends on handheld, so the same prefs give different scales on different
        // form factors.
        val nextFontScale = AppTextScale.effective(prefs, handheld)
        if (fontScale != nextFontScale) fontScale = nextFontScale

        // "White" vurgu için geçersiz kılma yok demektir; varsayılan vurgu kullanılır.
        val preset = prefs.accentName?.takeIf { it != "White" }
        // Both null and "White" leave AppAccent.override null.
        val nextAccent = preset?.let { accentColorFromName(it) }
        if (AppAccent.override != nextAccent) AppAccent.override = nextAccent
    }

    /** Aktif arka plan — aydınlık temalarda OLED ayarı yok sayılır. */
    val background: Color
        get() = if (oledBlack && !palette.isLight) palette.deepBackground else palette.background

    /**
     * Etkin metin rengi: özel renk arka planla en az
     * [AppTextColors.MIN_ACTIVE_CONTRAST] kontrast sağlıyorsa o, aksi halde
     * temanın varsayılan yazı rengi.
     */
    val ink: Color
        get() {
            val override = textOverride
            // Contrast is measured against the OLED-adjusted background, so toggling oledBlack can
            // change whether the override is used.
            if (override != null && contrastRatio(override, background) >= AppTextColors.MIN_ACTIVE_CONTRAST) return override
            return palette.ink
        }

    /** Önizleme — yalnızca paleti değiştirir. */
    fun previewTheme(themeId: String) {
        // Text colour, font and accent stay as they are. The next apply call restores the palette
        // from prefs.
        val nextPalette = AppThemes.byId(themeId)
        if (palette != nextPalette) palette = nextPalette
    }
}
