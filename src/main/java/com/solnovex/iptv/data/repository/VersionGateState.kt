/*
 * With its defaults, it describes an unblocked state with no message or update URL.
 */
package com.solnovex.iptv.data.repository

data class VersionGateState(
    val blocked: Boolean = false,
    val message: String? = null,
    val updateUrl: String? = null,
)
