/*
 * Holds a show's title and key, season and episode numbers, and an optional year.
 */
package com.solnovex.iptv.data.repository

data class VodEpisodeTag(
    val showTitle: String,
    val showKey: String,
    val season: Int,
    val episode: Int,
    val year: String?,
)
