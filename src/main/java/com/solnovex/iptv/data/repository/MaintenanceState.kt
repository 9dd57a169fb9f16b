/*
 * Holds an on/off maintenance flag and optional message, off by default.
 */
package com.solnovex.iptv.data.repository

data class MaintenanceState(
    val enabled: Boolean = false,
    val message: String? = null
)
