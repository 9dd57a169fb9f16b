/*
 * Renders the TV screen for one navigation destination. It reads optional channelId and streamUrl
 * strings from the back-stack entry's arguments. It hands them to TvScreen as its starting state,
 * together with the current profile. Most navigation callbacks are built from the action classes,
 * and each one is remembered against the callback it wraps. Profile switching and back are inline
 * lambdas that use the same NavHostController.
 */
package com.solnovex.iptv.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.ui.screens.tv.TvScreen

internal class TvRouteContent(
    private val currentProfile: Profile,
    private val navigateHome: () -> Unit,
    private val navigateTopLevel: (String) -> Unit,
    private val onSwitchProfile: () -> Unit,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Each value is null when the entry has no arguments bundle or the key is absent, and
        // TvScreen then receives null as its starting value.
        val channelId = backStackEntry.arguments?.getString("channelId")
        val streamUrl = backStackEntry.arguments?.getString("streamUrl")
        // Navigation callbacks are kept across recompositions while their source callback is unchanged.
        TvScreen(
            profile = currentProfile,
            initialChannelId = channelId,
            initialStreamUrl = streamUrl,
            onNavigateHome = remember(navigateHome) { NavigateHomeAction(navigateHome) },
            onNavigateTv = remember(navigateTopLevel) { NavigateTvAction(navigateTopLevel) },
            onNavigateWatchlist = remember(navigateTopLevel) { NavigateWatchlistAction(navigateTopLevel) },
            onNavigateSettings = remember(navigateTopLevel) { NavigateSettingsAction(navigateTopLevel) },
            onNavigateSearch = remember(navigateTopLevel) { NavigateSearchAction(navigateTopLevel) },
            onNavigateVodMovies = remember(navigateTopLevel) { NavigateVodMoviesAction(navigateTopLevel) },
            onSwitchProfile = {
                onSwitchProfile()
                navController.navigate(Screen.ProfileSelection.route) {
                    // These are the same steps in the same order as SwitchProfileAction: the
                    // callback runs, and then Home and every entry above it are removed before
                    // profile selection opens.
                    popUpTo(Screen.Home.route) { inclusive = true }
                }
            },
            onBack = { navController.popBackStack() },
        )
    }
}
