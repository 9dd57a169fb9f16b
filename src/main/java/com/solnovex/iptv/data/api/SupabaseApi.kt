/*
 * Declares the Retrofit calls for the watch-sync tables `watched_episodes`, `watched_movies`,
 * `watch_history` and `sync_state`. Reads return the decoded rows directly. Writes and deletes
 * return `Response<Unit>`, so callers must check the status themselves. The upserts send
 * `return=minimal`, so their response body is empty.
 */
package com.solnovex.iptv.data.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Supabase PostgREST tables of the watch sync, relative to `"${Constants.SUPABASE_URL}/"`. The
 * first parameter is the whole `Authorization` value (`Bearer <user jwt>`); the client it is built
 * on adds the `apikey` header. Filters take PostgREST operators (`"eq.<value>"`); a null filter
 * is left out. Writes are upserts on the key columns named in `on_conflict`.
 */
interface SupabaseApi {
    /**
     * [userId] goes out as the raw filter, so it must already hold the operator, as in `eq.<id>`.
     * Passing [offset] and [limit] pages through the rows; leaving them null sends no paging at
     * all.
     */
    @GET("rest/v1/watched_episodes")
    suspend fun getWatchedEpisodes(
        @Header("Authorization") apiKey: String,
        @Query("user_id") userId: String,
        @Query("offset") offset: Int? = null,
        @Query("limit") limit: Int? = null
    ): List<WatchedEpisodeRecord>

    /**
     * The TMDB id is a String so that the caller can build the `eq.<id>` filter. This call takes
     * no paging parameters.
     */
    @GET("rest/v1/watched_episodes")
    suspend fun getWatchedEpisodesForShow(
        @Header("Authorization") authHeader: String,
        @Query("user_id") userIdEq: String,
        @Query("show_tmdb_id") showTmdbIdEq: String
    ): List<WatchedEpisodeRecord>

    /**
     * Because of `merge-duplicates`, a record whose four key columns match an existing row updates
     * that row instead of failing. Postgres rejects a single upsert that hits the same key twice,
     * so each key should appear only once per chunk.
     */
    @Headers("Prefer: resolution=merge-duplicates,return=minimal")
    @POST("rest/v1/watched_episodes?on_conflict=user_id,show_tmdb_id,season,episode")
    suspend fun bulkUpsertWatchedEpisodes(
        @Header("Authorization") authHeader: String,
        @Body chunk: List<WatchedEpisodeRecord>
    ): Response<Unit>

    /** Server-side upsert of one watched episode (`watched_episodes`). */
    @POST("rest/v1/rpc/mark_episode_watched")
    suspend fun markEpisodeWatchedRpc(
        @Header("Authorization") authHeader: String,
        @Body params: MarkEpisodeWatchedParams
    ): Response<Unit>

    /**
     * With `eq` filters on all four key columns, this matches at most the one row that the upsert
     * key identifies.
     */
    @DELETE("rest/v1/watched_episodes")
    suspend fun deleteWatchedEpisode(
        @Header("Authorization") authHeader: String,
        @Query("user_id") userIdEq: String,
        @Query("show_tmdb_id") showTmdbIdEq: String,
        @Query("season") seasonEq: String,
        @Query("episode") episodeEq: String
    ): Response<Unit>

    /**
     * Paging works as in [getWatchedEpisodes].
     */
    @GET("rest/v1/watched_movies")
    suspend fun getWatchedMovies(
        @Header("Authorization") authHeader: String,
        @Query("user_id") userIdEq: String,
        @Query("offset") offset: Int? = null,
        @Query("limit") limit: Int? = null
    ): List<WatchedMovieRecord>

    /**
     * The conflict key is `user_id,tmdb_id`, so marking the same movie again updates its row
     * rather than adding a new one.
     */
    @Headers("Prefer: resolution=merge-duplicates,return=minimal")
    @POST("rest/v1/watched_movies?on_conflict=user_id,tmdb_id")
    suspend fun markMovieWatched(
        @Header("Authorization") authHeader: String,
        @Body record: WatchedMovieRecord
    ): Response<Unit>

    /**
     * Uses the same conflict key as [markMovieWatched], and the same once-per-chunk rule as
     * [bulkUpsertWatchedEpisodes].
     */
    @Headers("Prefer: resolution=merge-duplicates,return=minimal")
    @POST("rest/v1/watched_movies?on_conflict=user_id,tmdb_id")
    suspend fun bulkUpsertWatchedMovies(
        @Header("Authorization") authHeader: String,
        @Body chunk: List<WatchedMovieRecord>
    ): Response<Unit>

    /**
     * Both filters are needed to target one movie; each takes the `eq.<value>` form.
     */
    @DELETE("rest/v1/watched_movies")
    suspend fun deleteWatchedMovie(
        @Header("Authorization") authHeader: String,
        @Query("user_id") userIdEq: String,
        @Query("tmdb_id") tmdbIdEq: String
    ): Response<Unit>

    /** [order] is a PostgREST order, e.g. `updated_at.desc`. */
    @GET("rest/v1/watch_history")
    suspend fun getWatchHistory(
        @Header("Authorization") apiKey: String,
        @Query("user_id") userId: String,
        @Query("source") source: String? = null,
        @Query("order") order: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("offset") offset: Int? = null
    ): List<WatchHistoryRecord>

    /**
     * `media_type` and `source` are part of the key, so the same episode recorded from two sources
     * is kept as two separate rows.
     */
    @Headers("Prefer: resolution=merge-duplicates,return=minimal")
    @POST("rest/v1/watch_history?on_conflict=user_id,media_type,show_tmdb_id,season,episode,source")
    suspend fun upsertWatchHistory(
        @Header("Authorization") authHeader: String,
        @Body record: WatchHistoryRecord
    ): Response<Unit>

    /**
     * Only the user filter is required. Each filter left null widens the delete, so a call with
     * just [userId] removes all of that user's history rows.
     */
    @DELETE("rest/v1/watch_history")
    suspend fun deleteWatchHistory(
        @Header("Authorization") authHeader: String,
        @Query("user_id") userId: String,
        @Query("show_tmdb_id") showTmdbId: String? = null,
        @Query("media_type") mediaType: String? = null,
        @Query("season") season: String? = null,
        @Query("episode") episode: String? = null,
        @Query("source") source: String? = null
    ): Response<Unit>

    /**
     * Returns the user's rows across all sources, one per source under the upsert key of
     * [upsertSyncState].
     */
    @GET("rest/v1/sync_state")
    suspend fun getSyncState(
        @Header("Authorization") apiKey: String,
        @Query("user_id") userId: String
    ): List<SyncStateRecord>

    /** Records when the user's data last synced from a source (one row per user and source). */
    @Headers("Prefer: resolution=merge-duplicates,return=minimal")
    @POST("rest/v1/sync_state?on_conflict=user_id,source")
    suspend fun upsertSyncState(
        @Header("Authorization") authHeader: String,
        @Body record: SyncStateRecord
    ): Response<Unit>
}
