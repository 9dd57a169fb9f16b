/*
 * Immutable grid state that starts loading, empty, and assuming more items remain.
 */
package com.solnovex.iptv.ui.screens.categorygrid

import com.solnovex.iptv.data.model.MediaItem

data class CategoryGridUiState(
    val isLoading: Boolean = true,
    val items: List<MediaItem> = emptyList(),
    val hasMore: Boolean = true,
)
