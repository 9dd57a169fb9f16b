package com.solnovex.iptv.ui.screens.vod

import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem

/**
 * UI state for VOD screen.
 */
data class VodUiState(
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val categories: List<Category> = emptyList(),
    val allItems: List<MediaItem> = emptyList(),
    val heroItem: MediaItem? = null,
    val heroLogoUrl: String? = null,
    val error: String? = null,
    val hasMore: Boolean = true,
)
