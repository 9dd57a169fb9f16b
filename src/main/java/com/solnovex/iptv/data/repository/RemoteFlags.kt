/*
 * Keeps one process-wide set of disabled feature keys. update swaps in the whole set, and
 * isDisabled checks membership, with @Volatile making the latest set visible across threads.
 */
package com.solnovex.iptv.data.repository

/** Kapatılmış özellik kümesi. */
object RemoteFlags {
    @Volatile private var disabled: Set<String> = emptySet()
    fun isDisabled(feature: String): Boolean = feature in disabled
    fun update(disabledFeatures: Set<String>) { disabled = disabledFeatures }

    // Özellik anahtarları.
    const val TRAILERS = "trailers"
    const val AUTO_EPG = ""
}
