/*
 * Returns the deferred's list once done, rethrowing its failure if any.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbMediaItem
import kotlinx.coroutines.Deferred

suspend fun awaitPrime(prime: Deferred<List<TmdbMediaItem>>): List<TmdbMediaItem> = prime.await()
