/*
 * Result of polling a TV code: pending, approved with two tokens and an optional email, expired,
 * or failed.
 */
package com.solnovex.iptv.data.repository

sealed interface TvCodePoll {
    data object Pending : TvCodePoll
    data class Approved(
        val accessToken: String,
        val refreshToken: String,
        val email: String?,
    ) : TvCodePoll
    data object Expired : TvCodePoll
    data object Failed : TvCodePoll
}
