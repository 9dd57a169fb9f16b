/*
 * Waits for the deferred TMDB result and returns its item list.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbMediaItem
import kotlinx.coroutines.Deferred

suspend fun awaitHboMax(hboMax: Deferred<List<TmdbMediaItem>>): List<TmdbMediaItem> = hboMax.await()
