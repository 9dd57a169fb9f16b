package com.solnovex.iptv.data.repository

/** Supabase Auth token çifti. */
data class SimklSupabaseSession(
    val accessToken: String,
    val refreshToken: String)
