/*
 * Holds which settings zone, category, item and action currently have focus.
 */
package com.solnovex.iptv.ui.screens.settings

internal data class SettingsNav(
    val zone: SettingsZone = SettingsZone.RAIL,
    val category: Int = 0,
    val item: Int = 0,
    val action: Int = 0,
)
