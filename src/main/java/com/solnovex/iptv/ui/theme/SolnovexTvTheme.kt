package com.solnovex.iptv.ui.theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.solnovex.iptv.ui.skin.AppAccent
import com.solnovex.iptv.ui.skin.LocalAccentColorOverride
import com.solnovex.iptv.ui.skin.ProvideSolnovexSkin
import com.solnovex.iptv.ui.skin.SolnovexSkinTokens
import com.solnovex.iptv.ui.skin.accentAltNullable
import com.solnovex.iptv.ui.skin.accentNullable
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.skin.onAccentWhite
import com.solnovex.iptv.ui.skin.withAccent
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.ThemeCache
import com.solnovex.iptv.util.themePrefsFlow

/**
 * The app theme. Applies the stored theme choice ([themePrefsFlow]: palette, text colour, font, text
 * scale, OLED black, accent) to [AppTheme]; the last applied choice is cached in [ThemeCache] so the
 * first frame already shows it. [accentColorKey] is the stored accent name when the caller reads it
 * itself; it wins over the one in the theme prefs. The accent also drives the focus ring colour
 * ([LocalAccentColorOverride]) and the skin tokens ([ProvideSolnovexSkin]).
 */
@Composable
fun SolnovexTvTheme(
    accentColorKey: String? = null,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // Text scale differs on phones and tablets (see AppTextScale.effective).
    val handheld = LocalDeviceType.current.isTouchDevice
    val cached = remember { ThemeCache.read(context) }
    remember { AppTheme.apply(cached.withAccent(accentColorKey), handheld) }
    val stored by remember { context.themePrefsFlow() }.collectAsState(initial = cached)
    val prefs = stored.withAccent(accentColorKey)
    LaunchedEffect(prefs, handheld) {
        AppTheme.apply(prefs, handheld)
        ThemeCache.write(context, prefs)
    }

    val palette = AppTheme.palette
    val colorScheme = if (palette.isLight) {
        lightColorScheme(
            primary = accentWhite, onPrimary = onAccentWhite,
            background = AppTheme.background, onBackground = AppTheme.ink,
            surface = palette.card, onSurface = AppTheme.ink, error = palette.error,
        )
    } else {
        darkColorScheme(
            primary = accentWhite, onPrimary = onAccentWhite,
            background = AppTheme.background, onBackground = AppTheme.ink,
            surface = palette.card, onSurface = AppTheme.ink, error = palette.error,
        )
    }
    val skin = SolnovexSkinTokens.defaults().withAccent(accentNullable(), accentAltNullable())
    MaterialTheme(colorScheme = colorScheme) {
        CompositionLocalProvider(
            LocalAccentColorOverride provides AppAccent.override,
            LocalContentColor provides AppTheme.ink,
        ) {
            ProvideSolnovexSkin(tokens = skin, content = content)
        }
    }
}

private fun ThemePrefs.withAccent(accentColorKey: String?): ThemePrefs =
    if (accentColorKey.isNullOrBlank()) this else copy(accentName = accentColorKey)
