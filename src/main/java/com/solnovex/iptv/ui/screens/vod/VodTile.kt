/*
 * Wraps a MediaItem with its vodId and an isNew flag, false unless set.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.Immutable
import com.solnovex.iptv.data.model.MediaItem

@Immutable
data class VodTile(
    val vodId: String,
    val item: MediaItem,
    val isNew: Boolean = false,
)
