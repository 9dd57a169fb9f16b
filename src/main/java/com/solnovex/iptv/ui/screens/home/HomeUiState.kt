package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem

/**
 * What the home screen shows: its rows, the hero (the focused or first title) with the overview
 * the hero prints, and whether the rows or the hero's detail fields are still loading.
 */
data class HomeUiState(
    val categories: List<Category> = emptyList(),
    val heroItem: MediaItem? = null,
    val heroOverview: String = "",
    val isHeroDetailsLoading: Boolean = false,
    val isLoading: Boolean = true,
)
