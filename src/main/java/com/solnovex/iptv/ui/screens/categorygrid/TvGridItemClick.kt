package com.solnovex.iptv.ui.screens.categorygrid

import com.solnovex.iptv.data.model.MediaItem

/**
 * Öge tıklama işleyicisi: yakalanan ögeyle `onItemClick` çağırır.
 */
internal class TvGridItemClick(
    private val onItemClick: (MediaItem) -> Unit,
    private val item: MediaItem,
) : () -> Unit {
    /**
     * The item is captured at construction, so the click reports that item.
     */
    override fun invoke() { onItemClick(item) }
}
