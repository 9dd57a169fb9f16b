/*
 * Animates a TV lazy list so the item at the shared focused known-for index scrolls into view.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.tv.foundation.lazy.list.TvLazyListState

internal suspend fun scrollToFocusedKnownFor(
    state: TvLazyListState,
    focusedKnownForIndex: MutableIntState
) {
    state.animateScrollToItem(focusedKnownForIndex.intValue)
}
