package com.solnovex.iptv.data.api

import com.solnovex.iptv.data.repository.TraktDeviceCode
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Trakt API v2, relative to `BuildConfig.TRAKT_BASE_URL`. The first parameter is the whole
 * `Authorization` value (`Bearer <token>`), the second the app's client id (`trakt-api-key`);
 * calls whose callers pass no version send `trakt-api-version: 2` themselves.
 */
interface TraktApi {
    /** Every show the user watched, with the watched seasons and episodes. */
    @Headers("trakt-api-version: 2")
    @GET("sync/watched/shows")
    suspend fun getWatchedShows(
        @Header("Authorization") authorization: String,
        @Header("trakt-api-key") clientId: String
    ): List<TraktWatchedShow>

    /** [id] is the Trakt id, slug or IMDb id of the show. */
    @GET("shows/{id}/progress/watched")
    suspend fun getShowProgress(
        @Header("Authorization") authorization: String,
        @Header("trakt-api-key") clientId: String,
        @Header("trakt-api-version") traktApiVersion: String,
        @Path("id") id: String,
        @Query("specials") specials: String,
        @Query("count_specials") countSpecials: String
    ): TraktShowProgress

    /** Shows the user hid from the progress (continue watching) view. */
    @Headers("trakt-api-version: 2")
    @GET("users/hidden/progress_watched?type=show&limit=1000")
    suspend fun getHiddenProgressShows(
        @Header("Authorization") authorization: String,
        @Header("trakt-api-key") clientId: String
    ): List<TraktHiddenItem>

    /** One page of the watched-episode history, from [startAt] (ISO 8601) on. */
    @GET("sync/history/episodes")
    suspend fun getHistoryEpisodes(
        @Header("Authorization") accessToken: String,
        @Header("trakt-api-key") clientId: String,
        @Header("trakt-api-version") traktVersion: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("start_at") startAt: String?
    ): List<TraktHistoryItem>

    /** One page of the watched-movie history, from [startAt] (ISO 8601) on. */
    @GET("sync/history/movies")
    suspend fun getHistoryMovies(
        @Header("Authorization") accessToken: String,
        @Header("trakt-api-key") clientId: String,
        @Header("trakt-api-version") traktVersion: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("start_at") startAt: String?
    ): List<TraktHistoryItem>

    /** Paused playbacks (resume points); a null [type] lists movies and episodes alike. */
    @GET("sync/playback")
    suspend fun getPlaybackProgress(
        @Header("Authorization") accessToken: String,
        @Header("trakt-api-key") clientId: String,
        @Header("trakt-api-version") traktVersion: String,
        @Query("type") type: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): List<TraktPlaybackItem>

    @POST("sync/history")
    suspend fun addToHistory(
        @Header("Authorization") authorization: String,
        @Header("trakt-api-key") clientId: String,
        @Header("trakt-api-version") traktApiVersion: String,
        @Body body: TraktHistoryBody
    ): TraktSyncResponse

    /** Trakt answers 204 with no body. */
    @DELETE("sync/playback/{id}")
    suspend fun removePlaybackItem(
        @Header("Authorization") authorization: String,
        @Header("trakt-api-key") clientId: String,
        @Header("trakt-api-version") traktApiVersion: String,
        @Path("id") playbackId: Long
    ): Response<Unit>

    /** When each kind of the user's data last changed; compared to decide what to sync. */
    @Headers("trakt-api-version: 2")
    @GET("sync/last_activities")
    suspend fun getLastActivities(
        @Header("Authorization") authorization: String,
        @Header("trakt-api-key") clientId: String
    ): TraktLastActivities

    /** Device-code sign-in: [body] holds `client_id`. */
    @POST("oauth/device/code")
    suspend fun getDeviceCode(@Body body: Map<String, String>): TraktDeviceCode

    /** Polls a device code (`code`, `client_id`, `client_secret`): 400 while pending, 429 when too fast. */
    @POST("oauth/device/token")
    suspend fun getDeviceToken(@Body body: Map<String, String>): TraktTokenResponse

    /** Exchanges a refresh token (`grant_type=refresh_token`) for a new token pair. */
    @POST("oauth/token")
    suspend fun refreshToken(@Body body: Map<String, String>): TraktTokenResponse

    /** [action] is start, pause or stop; [body] names the movie or show+episode and the progress (0–100). */
    @POST("scrobble/{action}")
    suspend fun scrobble(
        @Header("Authorization") authorization: String,
        @Header("trakt-api-key") clientId: String,
        @Header("trakt-api-version") traktApiVersion: String,
        @Path("action") action: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<Unit>

    @POST("sync/history/remove")
    suspend fun removeFromHistory(
        @Header("Authorization") authorization: String,
        @Header("trakt-api-key") clientId: String,
        @Header("trakt-api-version") traktApiVersion: String,
        @Body body: TraktHistoryBody
    ): Response<Unit>

    /** Every movie the user watched. */
    @Headers("trakt-api-version: 2")
    @GET("sync/watched/movies")
    suspend fun getWatchedMovies(
        @Header("Authorization") authorization: String,
        @Header("trakt-api-key") clientId: String
    ): List<TraktWatchedMovie>

    /** Public lists whose name or description matches [query] (catalog discovery). */
    @Headers("trakt-api-version: 2")
    @GET("search/list")
    suspend fun searchLists(
        @Header("trakt-api-key") clientId: String,
        @Query("query") query: String,
        @Query("limit") limit: Int = 30,
    ): List<TraktListSearchResult>

    /** The user's collection of [type] (`movies` or `shows`). */
    @Headers("trakt-api-version: 2")
    @GET("sync/collection/{type}")
    suspend fun getCollection(
        @Header("Authorization") authorization: String,
        @Header("trakt-api-key") clientId: String,
        @Path("type") type: String
    ): List<TraktCollectionItem>
}

/** One hit of [TraktApi.searchLists]: the list with its owner. */
data class TraktListSearchResult(val list: TraktListInfo? = null)

data class TraktListInfo(
    val name: String? = null,
    @com.google.gson.annotations.SerializedName("item_count") val itemCount: Int = 0,
    val ids: TraktListIds? = null,
    val user: TraktListUser? = null,
)

data class TraktListIds(val slug: String? = null)

data class TraktListUser(val username: String? = null)
