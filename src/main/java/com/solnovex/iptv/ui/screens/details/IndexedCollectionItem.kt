/*
 * Renders the collection card at one index. The card is marked focused only when the collection
 * section has focus and the index matches collectionIndex.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solnovex.iptv.data.model.MediaItem

internal class IndexedCollectionItem(
    private val items: List<MediaItem>,
    private val usePosterCards: Boolean,
    private val focusSectionForUi: FocusSection,
    private val collectionIndex: Int,
    private val onCollectionItemClick: (Int) -> Unit,
) : @Composable (TvLazyListItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: TvLazyListItemScope, index: Int) {
        val item = items[index]
        // For example, with COLLECTION focused and collectionIndex 2, only slot 2 is drawn
        // focused.
        val isFocused = focusSectionForUi == FocusSection.COLLECTION && index == collectionIndex
        // Remembered per callback and index, so recompositions reuse the same click handler, which
        // calls the callback with this index.
        val onClick = remember(onCollectionItemClick, index) { CollectionItemClick(onCollectionItemClick, index) }
        SimilarMediaCard(
            item,
            null,
            usePosterCards,
            isFocused,
            onClick,
        )
    }
}
