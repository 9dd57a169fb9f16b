package com.solnovex.iptv.ui.screens.vod

import androidx.compose.runtime.Immutable

/** One on-screen category: its name and item count. */
@Immutable
data class VodCategoryInfo(
    val name: String,
    val count: Int,
)
