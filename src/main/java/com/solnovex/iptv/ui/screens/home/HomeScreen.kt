package com.solnovex.iptv.ui.screens.home

import androidx.compose.runtime.Composable
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.navigation.RoutePlaceholder

/**
 * Entry point of the home route. [homeCategories], [heroItem], [heroLogoUrl] and
 * [startupLogoCache] are what the start already has (StartupViewModel: the stored snapshot,
 * then the fresh rows) so the first frame is not empty. Details take an optional season/episode;
 * IPTV VOD items open details with their stream URL. [onExitApp] leaves the app.
 *
 * PLACEHOLDER (slice A): the home slice replaces this body; keep the signature.
 */
@Composable
fun HomeScreen(
    profile: Profile?,
    homeCategories: List<Category>,
    heroItem: MediaItem?,
    heroLogoUrl: String?,
    startupLogoCache: Map<String, String>,
    onNavigateToDetails: (MediaType, Int, Int?, Int?) -> Unit,
    onNavigateToVodDetails: (MediaType, Int, String?) -> Unit,
    onNavigateToTv: (channelId: String?, streamUrl: String?) -> Unit,
    onNavigateToSearch: () -> Unit,
    onNavigateToWatchlist: () -> Unit,
    onNavigateToMovies: () -> Unit,
    onNavigateToSeries: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onSwitchProfile: () -> Unit,
    onExitApp: () -> Unit,
) {
    RoutePlaceholder("home")
}
