package com.solnovex.iptv.data.repository

/** State of the watch-state sync run. */
enum class SyncStatus { IDLE, SYNCING, COMPLETED, FAILED }
