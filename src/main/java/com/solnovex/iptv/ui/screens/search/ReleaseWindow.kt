package com.solnovex.iptv.ui.screens.search

/** Release window; either bound may be open. */
data class ReleaseWindow(
    val from: String?,
    val to: String?,
)
