package com.solnovex.iptv.data.api

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** AniSkip (anime opening/ending skip times by MyAnimeList id), relative to `BuildConfig.ANISKIP_BASE_URL`. */
interface AniSkipApi {
    @GET("v2/skip-times/{malId}/{episode}")
    suspend fun getSkipTimes(
        @Path("malId") malId: Int,
        @Path("episode") episode: Int,
        @Query("types[]") types: List<String>,
        @Query("episodeLength") episodeLength: Long = 0,
    ): AniSkipResponse
}

data class AniSkipResponse(val found: Boolean, val results: List<AniSkipResult>?)

/** [skipType]: op, ed, mixed-op, mixed-ed or recap; the interval in seconds. */
data class AniSkipResult(val interval: AniSkipInterval?, val skipType: String?)

data class AniSkipInterval(val startTime: Double, val endTime: Double)
