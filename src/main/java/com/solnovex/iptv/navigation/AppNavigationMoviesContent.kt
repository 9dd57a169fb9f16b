/*
 * Shows the movies catalogue by giving VodScreen the movie media type, the movies sidebar tab and
 * the current profile, and by turning each of its navigation callbacks into a route. Sidebar jumps
 * go through the injected navigateTopLevel function, while details, profile switching and back act
 * on navController directly. The class keeps no state beyond its constructor values.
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
 * Every callback closes over these constructor values, so one instance always shows the profile it
 * was built with.
 */
class AppNavigationMoviesContent(
    private val currentProfile: Profile,
    private val navigateHome: () -> Unit,
    private val navigateTopLevel: (String) -> Unit,
    private val navController: NavHostController,
    private val onSwitchProfile: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The media type and the highlighted tab must agree; the series screen sets both to
        // SERIES.
        val mediaType = VodMediaType.MOVIE
        val selectedTab = SidebarItem.MOVIES
        val activeProfile = currentProfile
        // Details are pushed straight onto navController with the media type that VodScreen
        // reports, not the fixed MOVIE value, so the same callback handles any item it passes.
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
            // Already on the movies screen
            onNavigateMovies = { },
            onNavigateSeries = { navigateTopLevel(Screen.VodSeries.route) },
            onNavigateSettings = { navigateTopLevel(Screen.Settings.route) },
            onSwitchProfile = {
                onSwitchProfile()
                navController.navigate(Screen.ProfileSelection.route) {
                    // The profile callback runs first; then popUpTo with inclusive removes Home
                    // and every entry above it, so back from profile selection cannot return here.
                    popUpTo(Screen.Home.route) { inclusive = true }
                }
            },
            onBack = { navController.popBackStack() }
        )
    }
}
