package com.solnovex.iptv.data.repository

/** Catalogue items plus non-fatal failure messages. */
data class VodLibrary(
    val items: List<VodItem>,
    val failures: List<String> = emptyList(),
)
