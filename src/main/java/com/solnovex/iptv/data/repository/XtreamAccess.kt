/*
 * Bundles a base URL with a username and password into one immutable value.
 */
package com.solnovex.iptv.data.repository

data class XtreamAccess(
    val baseUrl: String,
    val username: String,
    val password: String,
)
