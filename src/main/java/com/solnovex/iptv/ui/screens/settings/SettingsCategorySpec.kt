/*
 * Groups a titled settings category with an icon over its ordered list of group specs.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.ui.graphics.vector.ImageVector

internal class SettingsCategorySpec(
    val key: String,
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val groups: List<SettingsGroupSpec>,
)
