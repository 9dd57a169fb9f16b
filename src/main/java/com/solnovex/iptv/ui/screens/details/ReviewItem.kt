/*
 * Draws the review card at one index, highlighted only while the reviews section is active and the
 * index equals reviewIndex.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.solnovex.iptv.data.model.Review

internal class ReviewItem(
    private val items: List<Review>,
    private val focusSectionForUi: FocusSection,
    private val reviewIndex: Int
) {
    @Composable
    operator fun invoke(
        scope: TvLazyListItemScope,
        index: Int
    ) {
        // The index must be below items.size or the lookup throws.
        ReviewCard(
            review = items[index],
            isFocused = focusSectionForUi == FocusSection.REVIEWS && index == reviewIndex
        )
    }
}
