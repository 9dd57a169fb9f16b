/*
 * Describes a streaming service by numeric id and name, and the logo URL is optional.
 */
package com.solnovex.iptv.data.repository

data class StreamingServiceInfo(
    val id: Int,
    val name: String,
    val logoUrl: String? = null,
)
