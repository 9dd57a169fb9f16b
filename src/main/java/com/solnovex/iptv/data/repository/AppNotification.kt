/*
 * Holds one notification with its creation time in milliseconds and its read flag.
 */
package com.solnovex.iptv.data.repository

data class AppNotification(
    val id: String,
    val title: String,
    val body: String,
    val createdAtMillis: Long,
    val link: String?,
    val read: Boolean,
)
