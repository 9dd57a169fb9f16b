/*
 * Fills a TV lazy row with one card slot per collection item. Each slot is keyed through
 * IndexedItemKey with CollectionItemKey, and its content type comes from IndexedItemContentType.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.tv.foundation.lazy.list.TvLazyListScope

import com.solnovex.iptv.data.model.MediaItem

internal class CollectionRowContent(
    private val collectionItems: List<MediaItem>,
    private val usePosterCards: Boolean,
    private val focusSectionForUi: FocusSection,
    private val collectionIndex: Int,
    private val onCollectionItemClick: (Int) -> Unit,
) : (TvLazyListScope) -> Unit {
    override fun invoke(scope: TvLazyListScope) {
        // Each slot builds a fresh IndexedCollectionItem and runs it with the item scope and slot
        // index, so focus and click wiring always reflect the current constructor values.
        scope.items(
            count = collectionItems.size,
            key = IndexedItemKey(CollectionItemKey, collectionItems),
            contentType = IndexedItemContentType(collectionItems),
            itemContent = { index -> IndexedCollectionItem(
                items = collectionItems,
                usePosterCards = usePosterCards,
                focusSectionForUi = focusSectionForUi,
                collectionIndex = collectionIndex,
                onCollectionItemClick = onCollectionItemClick,
            ).invoke(this, index) },
        )
    }
}
