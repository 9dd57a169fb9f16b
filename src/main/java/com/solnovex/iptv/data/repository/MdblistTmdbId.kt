/*
 * Reads a row value by key, converted through toIntSafe.
 */
package com.solnovex.iptv.data.repository

internal class MdblistTmdbId(private val row: Map<String, Any?>) : (String) -> Int? {
    override fun invoke(key: String): Int? = toIntSafe(row[key])
}
