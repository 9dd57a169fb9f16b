/*
 * Suspends until the deferred trending list completes, then returns its media items, rethrowing
 * any failure or cancellation.
 */
package com.solnovex.iptv.data.repository

internal suspend fun awaitTrendingAnime(trendingAnime: kotlinx.coroutines.Deferred<List<com.solnovex.iptv.data.api.TmdbMediaItem>>): List<com.solnovex.iptv.data.api.TmdbMediaItem> = trendingAnime.await()
