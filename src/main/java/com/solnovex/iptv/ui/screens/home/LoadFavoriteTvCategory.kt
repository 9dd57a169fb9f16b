package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.util.runCatchingCancellable

/**
 * Any failure means no favorites row is shown; cancellation propagates to the caller.
 */
internal suspend fun HomeViewModel.loadFavoriteTvCategory(): Category? =
    runCatchingCancellable { buildFavoriteTvCategory() }.getOrNull()
