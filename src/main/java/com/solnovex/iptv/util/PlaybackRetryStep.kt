/*
 * Steps PlaybackRetryLadder returns after a playback failure, escalating each attempt.
 */
package com.solnovex.iptv.util

/**
 * Ladder order: first retry REPREPARE, second REBUILD, then GIVE_UP.
 */
enum class PlaybackRetryStep { REPREPARE, REBUILD, GIVE_UP }
