package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category
import kotlinx.coroutines.delay

internal suspend fun HomeViewModel.prefetchLogos(categories: List<Category>) {
    delay(1500L)
    // Skip rows already warmed. Only background-fill deeper rows here.
    for (rowIndex in initialLogoPrefetchRows until categories.size) {
        preloadLogosForCategory(rowIndex, false)
        // Rows are spaced 300 ms apart. The loop is empty when there are no rows beyond the warmed
        // ones.
        delay(300L)
    }
}
