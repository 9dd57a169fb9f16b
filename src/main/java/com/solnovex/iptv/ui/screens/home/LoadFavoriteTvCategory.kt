package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category

/**
 * Any failure means no favorites row is shown.
 */
internal suspend fun HomeViewModel.loadFavoriteTvCategory(): Category? =
    runCatching { buildFavoriteTvCategory() }.getOrNull()
