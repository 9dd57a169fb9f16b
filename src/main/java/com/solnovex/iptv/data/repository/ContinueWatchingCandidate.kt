package com.solnovex.iptv.data.repository

/** A continue-watching entry with the time (ISO-8601 text) of its last activity, for sorting. */
data class ContinueWatchingCandidate(
    val item: ContinueWatchingItem,
    val lastActivityAt: String,
)
