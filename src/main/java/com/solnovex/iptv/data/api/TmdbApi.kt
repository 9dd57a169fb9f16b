package com.solnovex.iptv.data.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * TMDB v3, relative to `BuildConfig.TMDB_BASE_URL` (`.../3/`). Every call carries the key as the
 * `api_key` query parameter.
 */
interface TmdbApi {
    @GET("authentication/token/new")
    suspend fun createRequestToken(@Query("api_key") apiKey: String): TmdbRequestTokenResponse

    /** Exchanges a request token the user approved for a session id. */
    @POST("authentication/session/new")
    suspend fun createSession(
        @Query("api_key") apiKey: String,
        @Body body: TmdbRequestTokenBody
    ): TmdbSessionResponse

    @GET("account")
    suspend fun getAccount(
        @Query("api_key") apiKey: String,
        @Query("session_id") sessionId: String
    ): TmdbAccountResponse

    /** TMDB takes the session to end in the body of a DELETE. */
    @HTTP(method = "DELETE", path = "authentication/session", hasBody = true)
    suspend fun deleteSession(
        @Query("api_key") apiKey: String,
        @Body body: TmdbSessionBody
    ): Response<Unit>

    /** Movies, shows and people in one list; each result says its kind in `media_type`. */
    @GET("search/multi")
    suspend fun searchMulti(
        @Query("api_key") apiKey: String,
        @Query("query") query: String,
        @Query("language") language: String?
    ): TmdbListResponse

    @GET("trending/movie/week")
    suspend fun getTrendingMovies(
        @Query("api_key") apiKey: String,
        @Query("language") language: String?,
        @Query("page") page: Int
    ): TmdbListResponse

    @GET("trending/tv/week")
    suspend fun getTrendingTv(
        @Query("api_key") apiKey: String,
        @Query("language") language: String?,
        @Query("page") page: Int
    ): TmdbListResponse

    /** A null filter is left out of the query. */
    @GET("discover/tv")
    suspend fun discoverTv(
        @Query("api_key") apiKey: String,
        @Query("with_watch_providers") watchProviders: Int? = null,
        @Query("watch_region") watchRegion: String? = null,
        @Query("sort_by") sortBy: String,
        @Query("with_genres") withGenres: String? = null,
        @Query("without_genres") withoutGenres: String? = null,
        @Query("with_networks") network: Int? = null,
        @Query("vote_count.gte") voteCountGte: Int? = null,
        @Query("with_keywords") withKeywords: String? = null,
        @Query("first_air_date.gte") firstAirDateGte: String? = null,
        @Query("with_original_language") withOriginalLanguage: String? = null,
        @Query("language") language: String?,
        @Query("page") page: Int
    ): TmdbListResponse

    @GET("movie/{id}")
    suspend fun getMovieDetails(
        @Path("id") id: Int,
        @Query("api_key") apiKey: String
    ): TmdbMovieDetails

    @GET("tv/{id}")
    suspend fun getTvDetails(
        @Path("id") id: Int,
        @Query("api_key") apiKey: String
    ): TmdbTvDetails
}
