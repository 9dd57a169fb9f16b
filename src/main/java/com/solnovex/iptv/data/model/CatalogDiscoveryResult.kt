package com.solnovex.iptv.data.model

/** A catalog found by catalog discovery that the user can add. */
data class CatalogDiscoveryResult(
    val id: String,
)
