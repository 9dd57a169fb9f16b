/*
 * Turns the first page of a custom catalog into a home row, or returns null when that page is
 * empty or loading it throws.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.Category

internal suspend fun HomeViewModel.loadCatalogCategory(cfg: CatalogConfig): Category? {
    return try {
        val result = mediaRepository.loadCustomCatalogPage(cfg, 0, 20)
        if (result.items.isNotEmpty()) {
            Category(id = cfg.id, title = cfg.title, items = result.items)
        } else null
    } catch (e: Exception) {
        null
    }
}
