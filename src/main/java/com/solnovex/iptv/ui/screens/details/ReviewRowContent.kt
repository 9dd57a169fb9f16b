/*
 * Builds the reviews row's lazy-list content: one ReviewItem is made per call and shared by all
 * slots, which get a single null content type.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.tv.foundation.lazy.list.TvLazyListScope

import com.solnovex.iptv.data.model.Review

// Content of the reviews row: one ReviewCard per review, keyed by id and index.
internal class ReviewRowContent(
    private val reviews: List<Review>,
    private val focusSectionForUi: FocusSection,
    private val reviewIndex: Int
) : (TvLazyListScope) -> Unit {
    override fun invoke(scope: TvLazyListScope) {
        val itemContent = ReviewItem(reviews, focusSectionForUi, reviewIndex)
        // Count is reviews.size, so every index the key, type and item lambdas receive stays in
        // range.
        scope.items(
            count = reviews.size,
            key = ReviewItemKey(ReviewKey, reviews),
            contentType = ReviewContentType(reviews),
            itemContent = { index -> itemContent(this, index) }
        )
    }
}
