package com.solnovex.iptv.data.model

/** A user profile on this device (Gson). */
data class Profile(
    val id: String,
    val name: String,
    /** ARGB colour behind the initial when no avatar is chosen. */
    val avatarColor: Long,
    /** Chosen avatar; 0 means none. */
    val avatarId: Int = 0,
    /** 4-digit PIN asked before the profile opens; null means none. */
    val pin: String? = null,
)
