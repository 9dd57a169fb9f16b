package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** `tv/{id}`: the fields the app reads. [episodeRunTime] lists typical episode lengths in minutes. */
data class TmdbTvDetails(
    val overview: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("vote_average") val voteAverage: Double = 0.0,
    @SerializedName("number_of_seasons") val numberOfSeasons: Int = 0,
    @SerializedName("episode_run_time") val episodeRunTime: List<Int>? = null
)
