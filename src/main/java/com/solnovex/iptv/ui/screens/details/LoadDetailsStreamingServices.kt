/*
 * Waits on a streaming-services fetch, maps each service to its name and logo URL for the UI, and
 * stores the list with its region through updateState.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.StreamingServicesResult
import kotlinx.coroutines.Deferred

/** Streaming services and their region. */
internal suspend fun DetailsViewModel.loadDetailsStreamingServices(
    streamingServicesDeferred: Deferred<StreamingServicesResult>,
    requestMediaId: Int,
    requestMediaType: MediaType,
) {
    // Unlike reviews, an empty service list is still written; only a failed fetch skips the
    // update.
    runCatching { streamingServicesDeferred.await() }
        .getOrNull()
        ?.let { services ->
            updateState(requestMediaId, requestMediaType) { state ->
                state.copy(
                    streamingServices = services.services.map { StreamingServiceUi(it.name, it.logoUrl) },
                    streamingRegion = services.region,
                )
            }
        }
}
