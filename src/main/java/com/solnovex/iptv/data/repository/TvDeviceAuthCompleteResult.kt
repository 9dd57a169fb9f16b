/*
 * Immutable result holding an ok flag and an optional message that defaults to null.
 */
package com.solnovex.iptv.data.repository

data class TvDeviceAuthCompleteResult(
    val ok: Boolean,
    val message: String? = null,
)
