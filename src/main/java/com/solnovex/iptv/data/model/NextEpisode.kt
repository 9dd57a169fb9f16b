package com.solnovex.iptv.data.model

/** The episode to play next for a series. */
data class NextEpisode(
    val id: Int,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String,
)
