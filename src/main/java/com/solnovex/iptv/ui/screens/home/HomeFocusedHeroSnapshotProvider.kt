/*
 * Captures where focus sits on the home screen: the focused row and item indices, the key of the
 * item at that position in the latest display categories, and the key of the current hero item.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.compose.runtime.State

import com.solnovex.iptv.data.model.Category

internal class HomeFocusedHeroSnapshotProvider(
    private val focusState: HomeFocusState,
    private val viewModel: HomeViewModel,
    private val latestDisplayCategories: State<List<Category>>
) : () -> HomeFocusedHeroSnapshot {
    override fun invoke(): HomeFocusedHeroSnapshot {
        // Both lookups use getOrNull, so an out-of-range row or item index gives a null focused
        // key instead of throwing; a null hero item also gives a null hero key.
        return HomeFocusedHeroSnapshot(
            focusState.currentRowIndex,
            focusState.currentItemIndex,
            latestDisplayCategories.value
                .getOrNull(focusState.currentRowIndex)
                ?.items
                ?.getOrNull(focusState.currentItemIndex)
                ?.let(::homeRowItemKey),
            viewModel.uiState.value.heroItem?.let(::homeRowItemKey)
        )
    }
}
