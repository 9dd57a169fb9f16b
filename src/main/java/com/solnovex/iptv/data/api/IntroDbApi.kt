package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName
import retrofit2.http.GET
import retrofit2.http.Query

/** IntroDB (intro and recap times of show episodes by IMDb id), relative to `BuildConfig.INTRODB_BASE_URL`. */
interface IntroDbApi {
    @GET("segments")
    suspend fun getSegments(
        @Query("imdb_id") imdbId: String,
        @Query("season") season: Int,
        @Query("episode") episode: Int,
    ): IntroDbSegments
}

/** The segments known for one episode; a missing one is null. */
data class IntroDbSegments(val intro: IntroDbSegment?, val recap: IntroDbSegment?)

data class IntroDbSegment(@SerializedName("start_ms") val startMs: Long?, @SerializedName("end_ms") val endMs: Long?)
