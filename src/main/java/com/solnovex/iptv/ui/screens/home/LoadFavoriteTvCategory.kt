package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category
import kotlin.coroutines.cancellation.CancellationException

/**
 * Any failure means no favorites row is shown; cancellation propagates to the caller.
 */
internal suspend fun HomeViewModel.loadFavoriteTvCategory(): Category? =
    try {
        buildFavoriteTvCategory()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
