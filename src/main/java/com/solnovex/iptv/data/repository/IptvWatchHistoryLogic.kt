/*
 * Keeps watch history newest first, with one row per kind and key, capped at MAX_ENTRIES.
 */
package com.solnovex.iptv.data.repository

/** Saf liste birleştirme; Android bağımlılığı yok. */
object IptvWatchHistoryLogic {

    const val MAX_ENTRIES = 60

    fun merge(current: List<IptvWatchEntry>, entry: IptvWatchEntry): List<IptvWatchEntry> {
        val deduped = buildList {
            add(entry)
            // Drops any older row with the same kind and key, so the new entry replaces it.
            current.filterTo(this) { !(it.kind == entry.kind && it.key == entry.key) }
        }
        return deduped.sortedByDescending { it.watchedAt }.take(MAX_ENTRIES)
    }

    /**
     * Sorting before distinctBy keeps the newest row for each kind and key.
     */
    fun sanitize(entries: List<IptvWatchEntry>): List<IptvWatchEntry> =
        entries
            .filter { it.key.isNotBlank() && it.title.isNotBlank() && (it.kind == "live" || it.kind == "vod") }
            .sortedByDescending { it.watchedAt }
            .distinctBy { it.kind to it.key }
            .take(MAX_ENTRIES)
}
