/*
 * Builds the Cloudstream home rows, returning an empty list whenever building throws.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category

internal suspend fun HomeViewModel.loadCloudstreamHomeCategories(): List<Category> =
    runCatching { buildCloudstreamHomeCategories() }.getOrDefault(emptyList())
