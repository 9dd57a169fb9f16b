/*
 * Suspends until the deferred finishes; a failed or cancelled one throws here.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbMediaItem
import kotlinx.coroutines.Deferred

suspend fun awaitParamount(paramount: Deferred<List<TmdbMediaItem>>): List<TmdbMediaItem> = paramount.await()
