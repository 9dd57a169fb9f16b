package com.solnovex.iptv.data.repository

/** A Cloudstream plugin repository the user added (Gson, per profile). */
data class CloudstreamRepositoryRecord(
    val url: String,
)
