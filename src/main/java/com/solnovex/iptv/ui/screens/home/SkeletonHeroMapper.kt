package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem

/** Maps category to items for hero sequence. */
private object SkeletonHeroMapper : (Category) -> Sequence<MediaItem> {
    /**
     * Lazy, so items are read only as the hero sequence pulls them.
     */
    override fun invoke(category: Category): Sequence<MediaItem> = category.items.asSequence()
}
