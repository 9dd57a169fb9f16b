/*
 * Suspends until the given deferred media list completes, rethrowing any failure.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbMediaItem
import kotlinx.coroutines.Deferred

suspend fun awaitAppleTv(appleTv: Deferred<List<TmdbMediaItem>>): List<TmdbMediaItem> = appleTv.await()
