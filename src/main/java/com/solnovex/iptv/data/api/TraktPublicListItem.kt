package com.solnovex.iptv.data.api

/** One item of a public Trakt list (`users/{user}/lists/{list}/items`): a movie or a show. */
data class TraktPublicListItem(
    val rank: Int? = null,
    val type: String? = null,
    val movie: TraktMovie? = null,
    val show: TraktShow? = null
)
