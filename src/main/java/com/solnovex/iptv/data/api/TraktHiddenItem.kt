package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** An item the user hid on Trakt (`users/hidden/...`). */
data class TraktHiddenItem(
    @SerializedName("hidden_at") val hiddenAt: String? = null,
    val type: String? = null,
    val show: TraktShow? = null,
    val movie: TraktMovie? = null
)
