/*
 * Sets the view model's hero item to the focused grid card after a debounce. It does nothing when
 * there are no items, when the sidebar has focus or when category browse mode is on.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.State

import com.solnovex.iptv.data.model.MediaItem

import kotlinx.coroutines.delay

internal suspend fun updateHeroForFocus(
    focusCursor: Triple<Int, Int, Int>,
    focusState: VodFocusState,
    fastScrollThresholdMs: Long,
    gridColumns: Int,
    viewModel: VodViewModel,
    latestItems: State<List<MediaItem>>,
    latestIsCategoryBrowseMode: State<Boolean>,
) {
    val (row, col) = focusCursor
    val items = latestItems.value
    if (items.isEmpty()) return
    if (focusState.isSidebarFocused || latestIsCategoryBrowseMode.value) return
    // Navigation within the threshold means fast scrolling, so the wait is 700 ms instead of 220
    // ms.
    val debounce = if (android.os.SystemClock.elapsedRealtime() - focusState.lastNavEventTime <
        fastScrollThresholdMs
    ) {
        700L
    } else {
        220L
    }
    delay(debounce)
    // Skips the update if navigation happened during the delay, so cards the focus only passes
    // over never become the hero.
    if (android.os.SystemClock.elapsedRealtime() - focusState.lastNavEventTime <
        fastScrollThresholdMs
    ) {
        return
    }
    // Uses a row-major index and falls back to the first item when the index is out of range.
    val idx = row * gridColumns + col
    (items.getOrNull(idx) ?: items.firstOrNull())?.let(viewModel::updateHeroItem)
}
