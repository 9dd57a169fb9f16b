package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.Category

/**
 * Puts the custom catalog rows loaded so far ([loadedById], else the ones shown before,
 * [existingCustomById]) after the other rows, in the saved catalog order; empty ones stay out.
 * The other rows are the ones on screen, or [baseById] when there are none yet. Nothing is
 * published when no row or row length changed.
 */
internal fun publishMerged(
    viewModel: HomeViewModel,
    savedCatalogs: List<CatalogConfig>,
    customIds: Set<String>,
    loadedById: Map<String, Category>,
    existingCustomById: Map<String, Category>,
    baseById: Map<String, Category>,
) {
    val current = viewModel._uiState.value.categories
    val others = current.filter { it.id !in customIds }.ifEmpty { baseById.values.toList() }
    val custom = savedCatalogs
        .filter { it.id in customIds }
        .mapNotNull { cfg -> loadedById[cfg.id] ?: existingCustomById[cfg.id] }
        .filter { it.items.isNotEmpty() }
    val merged = others + custom
    val before = current.joinToString("|", transform = CurrentSignatureTransform)
    val after = merged.joinToString("|", transform = MergedSignatureTransform)
    if (before == after) return
    viewModel._uiState.value = viewModel._uiState.value.copy(categories = merged, isLoading = false)
}
