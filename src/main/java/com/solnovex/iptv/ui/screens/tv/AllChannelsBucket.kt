/*
 * Holds one grouped row of channels: label, count, optional icon or flag emoji, and flags marking
 * chevron rows or section headers.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.ui.graphics.vector.ImageVector
import com.solnovex.iptv.data.model.IptvChannel

internal data class AllChannelsBucket(
    val icon: ImageVector?,
    val flagEmoji: String?,
    val label: String,
    val count: Int,
    val channels: List<IptvChannel>,
    val showChevron: Boolean = false,
    val section: String? = null,
    val isSectionHeader: Boolean = false,
)
