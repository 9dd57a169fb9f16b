/*
 * Waits for similar items, loads their logos in parallel, then writes both into the view model
 * state along with the request's id and type.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal suspend fun loadSimilarLogos(
    scope: CoroutineScope,
    similarDeferred: Deferred<List<MediaItem>>,
    model: DetailsViewModel,
    requestMediaId: Int,
    requestMediaType: MediaType,
) {
    // A failed similar-items load yields an empty list, so state is left untouched.
    val list = runCatching { similarDeferred.await() }.getOrNull().orEmpty()
    if (list.isEmpty()) return
    // Logos are fetched in parallel for the first 20 similar items; failed lookups are skipped.
    val logos = list.take(20).map { item ->
        scope.async { loadLogoEntry(item, model) }
    }.mapNotNull { runCatching { it.await() }.getOrNull() }.toMap()
    updateState(model, requestMediaId, requestMediaType, similarDetailsUpdate(list, logos))
}
