package com.solnovex.iptv.data.repository

/** The account's profile row (Supabase `profiles`), as far as the app reads it. */
data class UserProfile(
    val id: String,
    val email: String? = null,
    val defaultSubtitle: String? = null,
    val autoPlayNext: Boolean? = null,
)
