package com.solnovex.iptv.ui.screens.categorygrid

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow

/**
 * Mobil ızgara için sonsuz kaydırma gövdesi: ızgaranın kaydırma durumunu
 * izler ve sona yaklaşıldığında `onLoadMore` çağırır.
 */
suspend fun mobileGridLoadMoreEffect(
    gridState: LazyGridState,
    onLoadMore: () -> Unit,
) {
    // This re-reads layoutInfo whenever it changes and skips equal pairs. It suspends until the
    // calling coroutine is cancelled.
    snapshotFlow { gridState.lastVisibleAndTotal() }
        .collect(MobileGridLoadMoreCollector(onLoadMore))
}

/**
 * Son görünen ögenin indeksi (görünür öge yoksa 0) ve toplam öge sayısı.
 */
internal fun LazyGridState.lastVisibleAndTotal(): Pair<Int, Int> {
    val layout = layoutInfo
    // The index is 0 when nothing is visible, so callers must check the total.
    return (layout.visibleItemsInfo.lastOrNull()?.index ?: 0) to layout.totalItemsCount
}
