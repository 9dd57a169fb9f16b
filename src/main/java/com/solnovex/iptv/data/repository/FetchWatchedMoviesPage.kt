/*
 * Fetches one page of a user's watched movies, passing offset.element and pageSize as the query's
 * offset and limit; the offset is only read, so the caller advances it between pages.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.WatchedMovieRecord
import kotlin.jvm.internal.Ref

suspend fun fetchWatchedMoviesPage(
    service: TraktSyncService,
    token: String,
    userId: String,
    offset: Ref.IntRef,
    pageSize: Int,
): List<WatchedMovieRecord> = service.supabaseApi.getWatchedMovies(
    authHeader = token,
    userIdEq = "eq.$userId",
    offset = offset.element,
    limit = pageSize,
)
