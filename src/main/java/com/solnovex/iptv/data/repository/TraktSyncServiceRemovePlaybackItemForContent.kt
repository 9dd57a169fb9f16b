/*
 * Deletes one playback entry through traktApi, passing the access token, the service's clientId,
 * the fixed "2" argument and the item's id.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktPlaybackItem

internal suspend fun TraktSyncService.removePlaybackItemForContent(
    accessToken: String,
    item: TraktPlaybackItem
) {
    traktApi.removePlaybackItem(accessToken, clientId, "2", item.id)
}
