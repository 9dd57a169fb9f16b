package com.solnovex.iptv.ui.screens.settings

/**
 * Metadata for one keyboard-focusable line. A row exposes [actionCount] actions
 * (1 by default).
 */
internal data class SettingsFocusable(
    val isHeader: Boolean,
    val actionCount: Int = 1,
)
