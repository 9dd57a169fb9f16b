package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** `movie/{id}`: the fields the app reads. [runtime] is in minutes. */
data class TmdbMovieDetails(
    val overview: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("vote_average") val voteAverage: Double = 0.0,
    val runtime: Int? = null
)
