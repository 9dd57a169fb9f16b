/*
 * Moves the home hero to the focused item once focus stops moving. It tells the view model about
 * the focus change at once, waits a settle delay, and then gives up if navigation is still fast or
 * focus has left the snapshot's position. The hero is updated only when the resolved item's key
 * still matches the snapshot's focused key.
 */
package com.solnovex.iptv.ui.screens.home

import android.os.SystemClock

import androidx.compose.runtime.State

import com.solnovex.iptv.data.model.Category

import kotlinx.coroutines.delay

internal class HomeScrollHeroUpdater(
    private val focusState: HomeFocusState,
    private val fastScrollThresholdMs: Long,
    private val viewModel: HomeViewModel,
    private val latestDisplayCategories: State<List<Category>>
) : suspend (HomeFocusedHeroSnapshot) -> Unit {
    override suspend fun invoke(snapshot: HomeFocusedHeroSnapshot) {
        // With no categories to show, or with focus in the sidebar, the hero stays as it is.
        if (latestDisplayCategories.value.isEmpty() || focusState.isSidebarFocused) return

        // With a 300 ms threshold, a navigation event 100 ms ago gives true, so the longer 700 ms
        // wait applies instead of 220 ms.
        val shouldRefreshWhenFastScrollEnds =
            (SystemClock.elapsedRealtime() - focusState.lastNavEventTime) < fastScrollThresholdMs
        viewModel.onFocusChanged(snapshot.rowIndex, snapshot.itemIndex, true)

        // Wait for focus to settle before swapping the hero item
        val settleDelayMs = if (shouldRefreshWhenFastScrollEnds) 700L else 220L
        delay(settleDelayMs)
        // This check runs again after the delay because a navigation event during the wait makes
        // the snapshot stale.
        if ((SystemClock.elapsedRealtime() - focusState.lastNavEventTime) < fastScrollThresholdMs) return
        if (focusState.currentRowIndex != snapshot.rowIndex || focusState.currentItemIndex != snapshot.itemIndex) return

        // The lookup falls back to the row's first item and then to the first row's first item. A
        // fallback passes the key check below only if its key equals the snapshot's focused key.
        val item = latestDisplayCategories.value
            .getOrNull(snapshot.rowIndex)
            ?.items
            ?.getOrNull(snapshot.itemIndex)
            ?: latestDisplayCategories.value.getOrNull(snapshot.rowIndex)?.items?.firstOrNull()
            ?: latestDisplayCategories.value.firstOrNull()?.items?.firstOrNull()

        if (item != null && homeRowItemKey(item) == snapshot.focusedItemKey) {
            viewModel.updateHeroItem(item)
        }
    }
}
