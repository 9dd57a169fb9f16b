package com.solnovex.iptv.data.repository

// Onay bekleyen istek token'ı + ona bağlı onay URL'i.
data class TmdbAuthRequest(
    val requestToken: String,
    val approveUrl: String
)
