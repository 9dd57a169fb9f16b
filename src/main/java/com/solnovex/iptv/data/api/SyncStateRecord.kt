package com.solnovex.iptv.data.api

import com.google.gson.annotations.SerializedName

/** A row of the Supabase `sync_state` table: when the user's data last synced from [source]. */
data class SyncStateRecord(
    @SerializedName("user_id") val userId: String = "",
    val source: String? = null,
    @SerializedName("last_sync_at") val lastSyncAt: String? = null
)
