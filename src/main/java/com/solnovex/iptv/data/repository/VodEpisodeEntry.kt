/*
 * One episode, identified by its season and episode numbers, with its name and stream URL.
 */
package com.solnovex.iptv.data.repository

data class VodEpisodeEntry(
    val season: Int,
    val episode: Int,
    val name: String,
    val streamUrl: String,
)
