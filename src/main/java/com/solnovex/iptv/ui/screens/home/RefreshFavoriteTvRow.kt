/*
 * Swaps the given category into the favorite_tv slot of the UI state and logs it; without that
 * row, state stays unchanged.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category

internal fun HomeViewModel.refreshFavoriteTvRow(titled: Category, networkFetch: Boolean) {
    val refreshed = _uiState.value.categories.toMutableList()
    val favoriteIndex = refreshed.indexOfFirst { it.id == "favorite_tv" }
    if (favoriteIndex >= 0) {
        refreshed[favoriteIndex] = titled
        _uiState.value = _uiState.value.copy(categories = refreshed)
        System.err.println("[EPG-Refresh] Updated Favorite TV row (network=$networkFetch)")
    }
}
