/*
 * Holds one popup announcement; only the link may be null.
 */
package com.solnovex.iptv.data.repository

data class AppAnnouncement(
    val id: String,
    val title: String,
    val body: String,
    val link: String?,
)
