package com.solnovex.iptv.data.model

/** Bir seviye için verilen oy sayısı. */
data class SeverityVote(
    val level: String,
    val votes: Int,
)
