/*
 * Holds an account's id, username and name, each null when not supplied.
 */
package com.solnovex.iptv.data.api

data class TmdbAccountResponse(
    val id: Int? = null,
    val username: String? = null,
    val name: String? = null
)
