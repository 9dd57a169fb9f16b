package com.solnovex.iptv.util

import android.content.Context

import com.solnovex.iptv.ui.theme.AppFonts
import com.solnovex.iptv.ui.theme.AppTextScale
import com.solnovex.iptv.ui.theme.AppThemes
import com.solnovex.iptv.ui.theme.ThemePrefs

/**
 * Synchronous last-value cache of the resolved theme choice, kept in
 * SharedPreferences so it can be read without waiting on async storage.
 */
object ThemeCache {

    /**
     * Renaming this file drops the existing cache, so read returns defaults until the next write.
     */
    private const val FILE = "theme_cache"

    /** Last cached theme choice; missing values fall back to the normalized defaults. */
    fun read(context: Context): ThemePrefs {
        // Every key is normalized on read, so stale or out-of-range stored values still give a
        // usable theme. Missing scales default to 100.
        val p = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        return ThemePrefs(
            themeId = AppThemes.byId(p.getString("theme", null)).id,
            accentName = p.getString("accent", null)?.ifBlank { null },
            textColor = normalizeTextColor(p.getString("text", null)),
            font = AppFonts.normalize(p.getString("font", null)),
            fontScalePercent = AppTextScale.normalize(p.getInt("scale", 100)),
            handheldFontScalePercent = AppTextScale.normalize(p.getInt("scale_handheld", 100)),
            oledBlack = p.getBoolean("oled", false),
        )
    }

    /**
     * Keys must match those in read. apply writes to disk asynchronously, but the new values are
     * visible to a following read in this process.
     */
    fun write(context: Context, prefs: ThemePrefs) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
            .putString("theme", prefs.themeId)
            .putString("accent", prefs.accentName.orEmpty())
            .putString("text", prefs.textColor)
            .putString("font", prefs.font)
            .putInt("scale", prefs.fontScalePercent)
            .putInt("scale_handheld", prefs.handheldFontScalePercent)
            .putBoolean("oled", prefs.oledBlack)
            .apply()
    }
}
