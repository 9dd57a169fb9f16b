/*
 * Waits on a reviews fetch and writes the result into state through updateState, keyed by the
 * requesting id and type.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Review
import kotlinx.coroutines.Deferred

/** Reviews — deferred, optional; applied only when there are any. */
internal suspend fun DetailsViewModel.loadDetailsReviews(
    reviewsDeferred: Deferred<List<Review>>,
    requestMediaId: Int,
    requestMediaType: MediaType,
) {
    // A failed or empty fetch leaves any existing reviews in state untouched.
    runCatching { reviewsDeferred.await() }
        .getOrNull()
        ?.takeIf { it.isNotEmpty() }
        ?.let { reviews ->
            updateState(requestMediaId, requestMediaType) { it.copy(reviews = reviews) }
        }
}
