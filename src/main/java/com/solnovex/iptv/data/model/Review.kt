package com.solnovex.iptv.data.model

/** One user review of a title. */
data class Review(
    val id: String,
    val author: String = "",
    val content: String = "",
)
