package com.solnovex.iptv.data.model

/** A catalog pack: a named set of catalog rows added together (Gson). */
data class CatalogPackManifest(
    val id: String,
    val title: String,
    val catalogs: List<CatalogConfig> = emptyList(),
)
