/*
 * Collects (last visible, total) pairs and requests more items when the visible end nears the
 * list's end.
 */
package com.solnovex.iptv.ui.screens.vod

import kotlinx.coroutines.flow.FlowCollector

private class MobileVodGridLoadMore(
    private val onLoadMore: () -> Unit,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val lastVisible = value.first
        val total = value.second
        // For a total of 50, this fires at index 40 or higher; an empty list never fires.
        if (total > 0 && lastVisible >= total - 10) {
            onLoadMore()
        }
    }
}
