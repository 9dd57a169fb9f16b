/*
 * Shows the series catalogue through the shared VodScreen, giving it the series media type, the
 * series sidebar tab and the current profile. Each navigation callback becomes a route. Sidebar
 * jumps use navigateTopLevel, while details, profile switching and back use navController
 * directly. Apart from the media type, the tab and the callback left empty for the current screen,
 * the wiring matches the movies screen.
 */
package com.solnovex.iptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.repository.VodMediaType
import com.solnovex.iptv.ui.components.SidebarItem
import com.solnovex.iptv.ui.screens.vod.VodScreen

/**
 * The profile is fixed at construction, and every callback below captures these values.
 */
class AppNavigationSeriesContent(
    private val currentProfile: Profile,
    private val navigateHome: () -> Unit,
    private val navigateTopLevel: (String) -> Unit,
    private val navController: NavHostController,
    private val onSwitchProfile: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // SERIES here and in the tab must stay paired, or the content shown and the highlighted
        // sidebar entry would disagree.
        val mediaType = VodMediaType.SERIES
        val selectedTab = SidebarItem.SERIES
        val activeProfile = currentProfile
        // The details route takes the media type that VodScreen passes back, along with the id and
        // the optional stream URL, and is pushed onto the current back stack.
        VodScreen(
            mediaType = mediaType,
            selectedTab = selectedTab,
            profile = activeProfile,
            onNavigateDetails = { mediaTypeArg, id, vodStreamUrl ->
                navController.navigate(Screen.Details.createRoute(mediaTypeArg, id, vodStreamUrl = vodStreamUrl))
            },
            onNavigateHome = { navigateHome() },
            onNavigateSearch = { navigateTopLevel(Screen.Search.route) },
            onNavigateWatchlist = { navigateTopLevel(Screen.Watchlist.route) },
            onNavigateTv = { navigateTopLevel(Screen.Tv.createRoute()) },
            onNavigateMovies = { navigateTopLevel(Screen.VodMovies.route) },
            // Already on the series screen
            onNavigateSeries = { },
            onNavigateSettings = { navigateTopLevel(Screen.Settings.route) },
            onSwitchProfile = {
                onSwitchProfile()
                navController.navigate(Screen.ProfileSelection.route) {
                    // Clearing up to and including Home leaves profile selection with no earlier
                    // screens to go back to after the switch callback has run.
                    popUpTo(Screen.Home.route) { inclusive = true }
                }
            },
            onBack = { navController.popBackStack() }
        )
    }
}
