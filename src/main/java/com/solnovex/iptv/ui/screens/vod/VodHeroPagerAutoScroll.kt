/*
 * Moves the pager to the next page after seven seconds on a page and wraps at the end, so page 4
 * of 5 moves to (4+1)%5 = 0.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

class VodHeroPagerAutoScroll {

  suspend fun autoScroll(count: Int, pagerState: PagerState) {
    if (count <= 1) return
    snapshotFlow { currentPageIndex(pagerState) }
      .collectLatest { page ->
        delay(7_000L)
        if (pagerState.isScrollInProgress) return@collectLatest
        pagerState.animateScrollToPage((page + 1) % count)
      }
  }

  companion object {
    fun currentPageIndex(pagerState: PagerState): Int = pagerState.currentPage
  }
}
