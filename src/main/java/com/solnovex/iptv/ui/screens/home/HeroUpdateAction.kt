/*
 * Replaces only heroItem in the view model's current UI state and copies every other field
 * unchanged.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem

private class HeroUpdateAction(
    private val viewModel: HomeViewModel,
    private val updatedHero: MediaItem
) {
    fun run() {
        viewModel._uiState.value = viewModel._uiState.value.copy(heroItem = updatedHero)
    }
}
