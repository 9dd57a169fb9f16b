/*
 * Fetches the first page of up to 20 catalog items as a row, giving null if the page is empty or
 * loading throws.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.Category

internal suspend fun HomeViewModel.loadMdblistInitialCategory(cfg: CatalogConfig): Category? =
    try {
        val result = mediaRepository.loadCustomCatalogPage(cfg, 0, 20)
        if (result.items.isNotEmpty()) Category(id = cfg.id, title = cfg.title, items = result.items)
        else null
    } catch (e: Exception) {
        null
    }
