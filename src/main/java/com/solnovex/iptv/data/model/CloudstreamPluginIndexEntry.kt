package com.solnovex.iptv.data.model

/** One plugin listed in a Cloudstream repository's plugin index. */
data class CloudstreamPluginIndexEntry(
    val name: String,
    val pluginUrl: String,
    val apiVersion: Int,
    val language: String = "",
    val description: String = "",
    val privacyPolicyUrl: String? = null,
    /** The plugin's internal name and version code in its repository's list. */
    val internalName: String? = null,
    val version: Int? = null,
)
