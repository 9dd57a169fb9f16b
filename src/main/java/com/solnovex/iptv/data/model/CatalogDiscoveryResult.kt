package com.solnovex.iptv.data.model

/** A catalog found by catalog discovery that the user can add: a public list and its address. */
data class CatalogDiscoveryResult(
    val id: String,
    val title: String = "",
    val url: String = "",
    val owner: String = "",
    val itemCount: Int = 0,
)
