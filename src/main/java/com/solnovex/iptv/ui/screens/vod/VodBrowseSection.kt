package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.Immutable

/**
 * A row in the VOD browse screen: a content group name plus its member tiles.
 */
@Immutable
data class VodBrowseSection(
    val name: String,
    val tiles: List<VodTile>,
)
