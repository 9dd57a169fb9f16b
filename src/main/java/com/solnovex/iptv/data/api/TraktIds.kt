package com.solnovex.iptv.data.api

/** The ids Trakt gives an item; a null id is left out when sent. */
data class TraktIds(
    val trakt: Int? = null,
    val tmdb: Int? = null
)
