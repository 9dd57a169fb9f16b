package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category

/**
 * Builds the fresh favorite-TV row; any failure (cancellation included)
 * yields null.
 */
internal suspend fun HomeViewModel.buildFreshFavoriteTvCategory(): Category? =
    try {
        buildFavoriteTvCategory()
    } catch (t: Throwable) {
        null
    }
