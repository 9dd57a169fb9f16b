/*
 * Holds a source's key and name strings and an isStalker flag.
 */
package com.solnovex.iptv.ui.screens.onboarding

data class IptvSourceSummary(
    val key: String,
    val name: String,
    val isStalker: Boolean,
)
