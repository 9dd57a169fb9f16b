/*
 * Sorts watch history entries newest first by their updated_at timestamp, or paused_at when
 * updated_at is missing.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.repository.WatchHistoryEntry

/** Comparator for merge continue watching: newest first. */
private class MergeContinueWatchingComparator : Comparator<WatchHistoryEntry> {
    /**
     * Passing b before a reverses the order; an entry with neither timestamp compares as an empty
     * string, so it sorts last.
     */
    override fun compare(a: WatchHistoryEntry, b: WatchHistoryEntry): Int =
        compareValues(
            b.updated_at ?: b.paused_at ?: "",
            a.updated_at ?: a.paused_at ?: "",
        )
}
