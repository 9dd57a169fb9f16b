package com.solnovex.iptv.util

/** One episode of a show. */
data class EpisodePointer(val season: Int, val episode: Int)

/** A partly watched episode, its progress and when that was last updated (null when unknown). */
data class InProgressSnapshot(
    val season: Int,
    val episode: Int,
    val progress: Float,
    val updatedAt: String?,
)

/** An episode of the show's list and whether it was watched to the end. */
data class EpisodeProgressSnapshot(val season: Int, val episode: Int, val completed: Boolean)

/** The episode watched last. */
data class WatchedEpisodeSnapshot(val season: Int, val episode: Int)
