package com.solnovex.iptv.data.repository

/** How far a watch-state sync run is: its current step and the items done of the total. */
data class SyncProgress(
    val stage: String,
    val done: Int = 0,
    val total: Int = 0,
)
