package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/**
 * One result of a TMDB list (discover, trending, search). Movies fill [title] and [releaseDate],
 * shows [name] and [firstAirDate]; [mediaType] is only sent by trending and multi search.
 */
data class TmdbMediaItem(
    val id: Int = 0,
    val title: String? = null,
    val name: String? = null,
    val overview: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("vote_average") val voteAverage: Double? = null,
    @SerializedName("release_date") val releaseDate: String? = null,
    @SerializedName("first_air_date") val firstAirDate: String? = null,
    @SerializedName("media_type") val mediaType: String? = null,
    @SerializedName("genre_ids") val genreIds: List<Int>? = null,
    @SerializedName("original_language") val originalLanguage: String? = null
)
