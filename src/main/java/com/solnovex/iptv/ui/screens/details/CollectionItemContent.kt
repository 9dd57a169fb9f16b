/*
 * Renders one collection entry of a lazy list as a SimilarMediaCard, with no logo and isFocused
 * always false. A click reports the item's index, not the item, to onCollectionItemClick.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.solnovex.iptv.data.model.MediaItem

internal class CollectionItemContent(
    private val items: List<MediaItem>,
    private val usePosterCards: Boolean,
    private val onCollectionItemClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val relatedItem = items[index]
        // Keying remember on the callback and index keeps one click lambda across recompositions
        // until either changes.
        SimilarMediaCard(
            item = relatedItem,
            logoUrl = null,
            usePosterCards = usePosterCards,
            isFocused = false,
            onClick = remember(onCollectionItemClick, index) { { onCollectionItemClick(index) } },
        )
    }
}
