package com.solnovex.iptv.data.repository

/** A top-level selectable media collection from a home server. */
data class HomeServerCollection(
    val id: String,
    val name: String,
    val type: String,
    /** Owning logged-in connection; "" when none is given. */
    val connectionId: String = "",
)
