/*
 * Saves a trimmed copy of the Home shelf categories as JSON in the app's files directory and reads
 * it back. write drops placeholder items, caps counts and text, then writes a temp file and
 * renames it over the target; read discards snapshots older than MAX_AGE_MS and filters blank or
 * placeholder entries again. Errors on either side are caught, and read then returns an empty
 * list.
 */
package com.solnovex.iptv.ui.startup

import android.content.Context

import com.solnovex.iptv.data.model.Category
import com.google.gson.Gson

import java.io.File

/** Bounded local cache for Home shelves. */
object HomeSnapshotStore {
    private const val FILE_NAME = "home_snapshot.json"
    /**
     * Fourteen days in milliseconds: 14 × 24 × 3600 × 1000 = 1,209,600,000.
     */
    private const val MAX_AGE_MS = 14L * 24 * 3600 * 1000
    private const val MAX_ITEMS = 24
    private const val MAX_CATEGORIES = 10
    private const val MAX_OVERVIEW = 220

    fun read(context: Context): List<Category> = runCatching {
        val file = File(context.filesDir, FILE_NAME)
        if (!file.exists()) return emptyList()
        // A null parse result is treated as no snapshot.
        val stored = file.reader(Charsets.UTF_8).use { Gson().fromJson(it, Stored::class.java) } ?: return emptyList()
        if (System.currentTimeMillis() - stored.savedAt > MAX_AGE_MS) return emptyList()
        stored.categories
            .asSequence()
            .filter { it.id.isNotBlank() && it.items.isNotEmpty() }
            .map { category ->
                category.copy(items = category.items
                    .filter { it.title.isNotBlank() && !it.isPlaceholder }
                )
            }.filter { it.items.isNotEmpty() }
            .toList()
    }.getOrDefault(emptyList())

    fun write(context: Context, categories: List<Category>) {
        runCatching {
            val normalized = categories.asSequence()
                .filter(::hasRealItems).take(MAX_CATEGORIES)
                .map(::capItems)
                .toList()
            // An input with no real items writes nothing, so any earlier snapshot stays in place.
            if (normalized.isEmpty()) return
            val out = File(context.filesDir, FILE_NAME)
            val tmp = File(context.filesDir, "${FILE_NAME}.tmp")
            tmp.writer(Charsets.UTF_8).use {
                Gson().toJson(Stored(System.currentTimeMillis(), normalized), it)
            }
            // If the rename fails, the existing target is deleted and the rename is tried once
            // more.
            if (!tmp.renameTo(out)) {
                out.delete(); tmp.renameTo(out)
            }
        }
    }

    private fun hasRealItems(category: Category): Boolean = category.items.any { !it.isPlaceholder }
    private fun capItems(category: Category): Category = category.copy(
        items = category.items
            .filter { !it.isPlaceholder }
            .take(MAX_ITEMS)
            .map { it.copy(overview = it.overview.take(MAX_OVERVIEW)) }
    )

    data class Stored(val savedAt: Long, val categories: List<Category>)
}
