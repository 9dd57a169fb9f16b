package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.pager.PagerState

/**
 * Animates the hero [PagerState] to [index] as a suspend one-shot.
 */
suspend fun scrollToPage(pagerState: PagerState, index: Int) {
    // Suspends until the page animation finishes, so it must be called from a coroutine.
    pagerState.animateScrollToPage(index)
}
