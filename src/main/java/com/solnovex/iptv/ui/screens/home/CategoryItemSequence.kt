/*
 * Exposes a category's items as a lazy sequence through a function-typed singleton.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem

internal object CategoryItemSequence : (Category) -> Sequence<MediaItem> {
    override fun invoke(category: Category): Sequence<MediaItem> = category.items.asSequence()
}
