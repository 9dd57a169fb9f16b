package com.solnovex.iptv.ui.screens.home

import kotlinx.coroutines.flow.FlowCollector

internal class VisibleCategoriesCollector(
    private val collector: FlowCollector<HomeUiState>
) : FlowCollector<HomeUiState> {
    override suspend fun emit(value: HomeUiState) {
        // Passes only loaded states that contain a category besides "continue watching"
        val hasVisibleCategories =
            !value.isLoading &&
                value.categories.any { it.id != "continue_watching" }
        // Empty category lists, or lists holding only continue_watching, are dropped and never
        // emitted.
        if (hasVisibleCategories) collector.emit(value)
    }
}
