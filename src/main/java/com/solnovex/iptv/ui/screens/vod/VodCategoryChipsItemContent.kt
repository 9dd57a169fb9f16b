/*
 * Draws the chip at an index. It casts the item to VodBrowseSection and shows its name and tile
 * count, marked when the name equals selected. Clicks report the name.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class VodCategoryChipsItemContent(
    private val items: List<Any?>,
    private val selected: String?,
    private val onSelect: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val section = items[index] as VodBrowseSection
        VodChip(
            section.name,
            section.tiles.size,
            section.name == selected,
        ) { onSelect(section.name) }
    }
}
