/*
 * Fills a TvLazyRow with one entry per similar item, and adds none for an empty list. Keys come
 * from SimilarItemKey through SimilarItemKeyLambda, and the content type is always null. Each
 * entry's content is a new SimilarItemContentLambda built from this builder's fields.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.solnovex.iptv.data.model.MediaItem

internal class SimilarItemsRowBuilder(
    private val similar: List<MediaItem>,
    private val similarLogoUrls: Map<String, String>,
    private val usePosterCards: Boolean,
    private val focusSectionForUi: FocusSection,
    private val similarIndex: Int,
    private val onSimilarClick: (Int) -> Unit,
) : (TvLazyListScope) -> Unit {
    override fun invoke(lazyRow: TvLazyListScope) {
        lazyRow.items(
            count = similar.size,
            key = SimilarItemKey?.let { key -> SimilarItemKeyLambda(key, similar) },
            contentType = SimilarItemContentTypeLambda(similar),
            itemContent = { index -> SimilarItemContentLambda(
                similar,
                similarLogoUrls,
                usePosterCards,
                focusSectionForUi,
                similarIndex,
                onSimilarClick
            ).invoke(this, index) }
        )
    }
}
