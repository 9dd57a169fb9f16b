/*
 * Summary of a linked TMDB account; it counts as connected only when sessionId is non-blank.
 */
package com.solnovex.iptv.data.repository

// Bağlı TMDB hesabının özeti.
data class TmdbAccount(
    val sessionId: String = "",
    val accountId: Int? = null,
    val username: String = "",
    val connectedAt: Long = 0L
) {
    val isConnected: Boolean get() = sessionId.isNotBlank()
}
