package com.solnovex.iptv.data.api

import retrofit2.http.GET
import retrofit2.http.Query

/** ARM (anime id mapping between databases), relative to `BuildConfig.ARM_BASE_URL`. */
interface ArmApi {
    /** The anime entries of an IMDb id (one per mapped entry, seasons in order). */
    @GET("api/v2/imdb")
    suspend fun getByImdb(@Query("id") imdbId: String): List<ArmEntry>
}

data class ArmEntry(val myanimelist: Int?, val anilist: Int?, val imdb: String?)
