/*
 * Awaits a trailer key and, when it resolves non-null, sets it on the details state via
 * updateState; a failed await is dropped silently.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.Deferred

internal suspend fun loadTrailer(
    trailerDeferred: Deferred<String?>,
    model: DetailsViewModel,
    requestMediaId: Int,
    requestMediaType: MediaType,
) {
    runCatching { trailerDeferred.await() }.getOrNull()?.let { key ->
        updateState(model, requestMediaId, requestMediaType, TrailerStateUpdate(key))
    }
}
