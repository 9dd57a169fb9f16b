package com.solnovex.iptv.ui.screens.vod

/** VOD item entry. */
data class VodEntry(
    val vodId: String,
    val order: Int,
    val sortTitle: String,
    val year: Int?,
    val rating: Float?,
    val addedAt: Long?,
    val hasPoster: Boolean,
)
