/*
 * Waits 2.5 s, or 4 s on low-RAM devices, then asks the IPTV repository to refresh EPG data for
 * the favorite row's channel ids and calls refreshFavoriteTvEpg. If the hero is a Live TV item
 * that is also in the current favorite_tv row, that row's instance is applied on the main thread.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun HomeViewModel.syncFavoriteTvChannels(favTvCat: Category) {
    delay(if (isLowRamDevice) 4000L else 2500L)

    val ids = favTvCat.items.mapNotNull { item ->
        getIptvChannelId(item)
    }.toSet()

    if (ids.isEmpty()) return

    // A failing EPG refresh is swallowed, so refreshFavoriteTvEpg still runs.
    runCatching {
        iptvRepository.refreshEpgForChannels(ids)
    }

    refreshFavoriteTvEpg(false)

    // If the hero shows a live favorite channel, swap in its refreshed instance.
    val currentHero = _uiState.value.heroItem
    if (currentHero != null && isIptvItem(currentHero) && currentHero.overview == "Live TV") {
        val refreshed = _uiState.value.categories
            .firstOrNull { it.id == "favorite_tv" }
            ?.items
            ?.firstOrNull { it.id == currentHero.id }
        if (refreshed != null) {
            withContext(Dispatchers.Main.immediate) {
                applyFavoriteHeroItem(refreshed)
            }
        }
    }
}
