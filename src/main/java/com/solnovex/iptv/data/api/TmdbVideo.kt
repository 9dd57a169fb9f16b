package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** One entry of a title's TMDB `videos` list; [key] is the YouTube id when [site] is YouTube. */
data class TmdbVideo(
    val key: String = "",
    val site: String = "",
    val type: String = "",
    val name: String? = null,
    @SerializedName("iso_639_1") val language: String? = null,
    val official: Boolean = false
)
