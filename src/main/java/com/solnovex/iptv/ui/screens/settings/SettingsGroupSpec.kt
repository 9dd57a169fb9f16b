/*
 * Immutable description of one settings group, holding its display text, icon and rows.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.ui.graphics.vector.ImageVector

internal class SettingsGroupSpec(
    val key: String,
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val rows: List<SettingRowSpec>,
)
