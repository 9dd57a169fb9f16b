/*
 * Holds what one discover filter chip shows and does; segments, selectedSegment and
 * onSelectSegment describe an optional segmented choice, while onActivate is always required.
 */
package com.solnovex.iptv.ui.screens.search

import androidx.compose.ui.graphics.vector.ImageVector

data class DiscoverChip(
    val id: DiscoverFilterId,
    val key: String,
    val label: String,
    val value: String? = null,
    val icon: ImageVector? = null,
    val hasPanel: Boolean = true,
    val isSet: Boolean = false,
    val isEnabled: Boolean = true,
    val segments: List<String>? = null,
    val selectedSegment: Int = 0,
    val onSelectSegment: ((Int) -> Unit)? = null,
    val onActivate: () -> Unit,
)
