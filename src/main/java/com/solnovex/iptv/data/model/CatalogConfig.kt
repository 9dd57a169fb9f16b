package com.solnovex.iptv.data.model

/** A home catalog row the user keeps (Gson, per profile). */
data class CatalogConfig(
    val id: String,
    val title: String,
    val sourceType: CatalogSourceType,
    val sourceUrl: String? = null,
    val sourceRef: String? = null,
    val packId: String? = null,
    val isPreinstalled: Boolean = false,
)
