package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category
import kotlin.coroutines.cancellation.CancellationException

/**
 * Builds the fresh favorite-TV row; any ordinary failure yields null,
 * while cancellation and fatal errors propagate to the caller.
 */
internal suspend fun HomeViewModel.buildFreshFavoriteTvCategory(): Category? =
    try {
        buildFavoriteTvCategory()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
