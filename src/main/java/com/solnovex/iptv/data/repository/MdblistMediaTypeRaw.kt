package com.solnovex.iptv.data.repository

/** Reads a row value by key as a lowercase string, or null when absent. */
internal class MdblistMediaTypeRaw(private val row: Map<String, Any?>) : (String) -> String? {
    override fun invoke(key: String): String? {
        // A missing key and a null value both give null. Other values are stringified, e.g. 1
        // becomes "1".
        val v = row[key] ?: return null
        return v.toString().lowercase()
    }
}
