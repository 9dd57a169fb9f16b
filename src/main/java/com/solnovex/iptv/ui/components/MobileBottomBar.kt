/*
 * Shows the phone tab bar: five fixed tabs, each an icon over a label. The current route is
 * reduced to its first segment to choose the highlighted tab. Tapping a tab passes its route
 * string to onSelect, and the caller does the navigation.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Tv
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Scrim
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalStrings

/** Height of [MobileBottomBar]; the main tabs pad their content by it ([LocalBottomBarInset]). */
val MobileBottomBarHeight = 64.dp

/** The phone shell's tab bar over the main tab routes ([MainTabRoutes]): home, TV, series, movies, settings. */
@Composable
fun MobileBottomBar(currentRoute: String?, onSelect: (String) -> Unit, modifier: Modifier = Modifier) {
    // Labels come from the current locale's strings, so the bar follows a language change.
    val s = LocalStrings.current
    // Each tab is a route string, a label and an icon. The route strings are compared with the
    // current route and passed to onSelect as they stand.
    val tabs = listOf(
        Triple("home", s.home, Icons.Default.Home),
        Triple("tv", s.tv, Icons.Default.LiveTv),
        Triple("vod_series", s.vodSeries, Icons.Default.Tv),
        Triple("vod_movies", s.vodMovies, Icons.Default.Movie),
        Triple("settings", s.settings, Icons.Default.Settings),
    )
    // Whatever shellRouteBase returns is cut at its first '/': a result of "tv/42" highlights the
    // TV tab, and null highlights none.
    val current = shellRouteBase(currentRoute)?.substringBefore('/')
    // Every tab takes weight 1, so the five tabs split the width equally.
    Row(modifier.fillMaxWidth().height(MobileBottomBarHeight).background(Scrim(0.94f)), horizontalArrangement = Arrangement.SpaceEvenly) {
        tabs.forEach { (route, label, icon) ->
            val tint = if (route == current) SolnovexSkin.tokens.colors.bottomNavSelected else textSecondary
            // The whole column is the touch target, reported as a tab with its label for
            // accessibility services.
            Column(
                Modifier.weight(1f).height(MobileBottomBarHeight).clickable(role = Role.Tab, onClickLabel = label) { onSelect(route) },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                // The icon has no description because the label beside it and the click label
                // already name the tab.
                Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(22.dp))
                Text(label, color = tint, style = SolnovexTypography.label, maxLines = 1)
            }
        }
    }
}
