package com.solnovex.iptv.data.model

/** One person of a title's cast. */
data class CastMember(
    val id: Int,
    val character: String,
    val name: String = "",
    val profileUrl: String? = null,
)
