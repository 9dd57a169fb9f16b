package com.solnovex.iptv.ui.screens.categorygrid

import kotlinx.coroutines.flow.FlowCollector

/**
 * Sonsuz kaydırma toplayıcısı: (son görünen indeks, toplam öge) ikilisini
 * alır ve son 10 ögeye ulaşıldığında `onLoadMore` çağırır.
 */
internal class MobileGridLoadMoreCollector(
    private val onLoadMore: () -> Unit,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (lastVisibleIndex, totalItems) = value
        // With no visible items the index defaults to 0, and 0 >= 0 - 10 holds. The totalItems
        // check stops loading on an empty grid. Every emission inside the threshold calls
        // onLoadMore again.
        if (totalItems > 0 && lastVisibleIndex >= totalItems - 10) onLoadMore()
    }
}
