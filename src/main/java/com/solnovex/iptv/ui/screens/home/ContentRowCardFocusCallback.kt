/*
 * Captures an item and its index so that a no-argument handler can report focus as (item, index).
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.MediaItem

private class ContentRowCardFocusCallback(
    private val onItemFocused: (MediaItem, Int) -> Unit,
    private val item: MediaItem,
    private val index: Int
) : Function0<Unit> {
    override fun invoke() {
        onItemFocused(item, index)
    }
}
