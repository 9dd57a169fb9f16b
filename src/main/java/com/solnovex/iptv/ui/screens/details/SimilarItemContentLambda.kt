/*
 * Composes one SimilarMediaCard for the item at a row index. Its logo is looked up by a
 * "<mediaType>_<id>" key, and the card is drawn focused only when the SIMILAR section has focus
 * and the index equals similarIndex.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.solnovex.iptv.data.model.MediaItem

internal class SimilarItemContentLambda(
    private val items: List<MediaItem>,
    private val similarLogoUrls: Map<String, String>,
    private val usePosterCards: Boolean,
    private val focusSectionForUi: FocusSection,
    private val similarIndex: Int,
    private val onSimilarClick: (Int) -> Unit,
) : @Composable (TvLazyListItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: TvLazyListItemScope, index: Int) {
        val item = items[index]
        // The click handler is remembered per callback and index, so each card keeps one
        // SimilarClickLambda instance across recompositions.
        SimilarMediaCard(
            item = item,
            logoUrl = similarLogoUrls["${item.mediaType}_${item.id}"],
            usePosterCards = usePosterCards,
            isFocused = focusSectionForUi == FocusSection.SIMILAR && index == similarIndex,
            onClick = remember(onSimilarClick, index) { SimilarClickLambda(onSimilarClick, index) }
        )
    }
}
