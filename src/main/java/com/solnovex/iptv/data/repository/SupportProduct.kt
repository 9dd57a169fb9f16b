package com.solnovex.iptv.data.repository

/** One support (donation) tier as the store offers it. */
data class SupportProduct(
    val productId: String,
    val formattedPrice: String,
)
