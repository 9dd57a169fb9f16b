/*
 * Saves now/next programme data per key as gzip-compressed JSON, wrapped in a Stored record
 * stamped with the save time. write compacts each entry before saving. read returns only the items
 * map, not savedAt. Any failure is swallowed: read gives an empty map and write simply stops.
 */
package com.solnovex.iptv.data.epg

import com.solnovex.iptv.data.model.IptvNowNext
import com.solnovex.iptv.data.model.IptvProgram
import com.google.gson.Gson
import java.io.File
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object AutoEpgStore {

    const val FILE_NAME = "auto_epg_results.json.gz"

    data class Stored(
        val savedAt: Long = 0L,
        val items: Map<String, IptvNowNext> = emptyMap(),
    )

    /**
     * Dropping descriptions keeps the saved file small, while copy keeps every other programme
     * field.
     */
    private fun IptvProgram.trimmed(): IptvProgram = copy(description = null)

    /**
     * Keeps at most the first 10 upcoming and the last 6 recent entries; for example, 15 recent
     * items keep only items 10 through 15.
     */
    fun compact(nowNext: IptvNowNext): IptvNowNext = IptvNowNext(
        now = nowNext.now?.trimmed(),
        next = nowNext.next?.trimmed(),
        later = nowNext.later?.trimmed(),
        upcoming = nowNext.upcoming.take(10).map { it.trimmed() },
        recent = nowNext.recent.takeLast(6).map { it.trimmed() },
    )

    fun read(file: File): Map<String, IptvNowNext> {
        // A missing file reads as empty instead of raising an error.
        if (!file.exists()) return emptyMap()
        return runCatching {
            file.inputStream().buffered().use { input ->
                GZIPInputStream(input).bufferedReader().use { reader ->
                    val stored = Gson().fromJson(reader, Stored::class.java)
                    // Gson can return null for an empty stream, so that case also becomes an empty
                    // map.
                    stored?.items ?: emptyMap()
                }
            }
        }.getOrElse { emptyMap() }
    }

    fun write(file: File, items: Map<String, IptvNowNext>) {
        runCatching {
            GZIPOutputStream(file.outputStream().buffered()).bufferedWriter().use { writer ->
                val stored = Stored(
                    savedAt = System.currentTimeMillis(),
                    items = items.mapValues { compact(it.value) },
                )
                Gson().toJson(stored, writer)
            }
        }
    }
}
