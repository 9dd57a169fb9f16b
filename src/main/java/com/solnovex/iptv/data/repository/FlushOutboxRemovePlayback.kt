/*
 * Deletes one Trakt playback item by id with the caller's token and discards whatever the call
 * returns.
 */
package com.solnovex.iptv.data.repository

internal suspend fun flushOutboxRemovePlayback(
    service: TraktSyncService,
    playbackId: Long,
    token: String
) {
    service.traktApi.removePlaybackItem(
        authorization = token,
        clientId = service.clientId,
        traktApiVersion = "2",
        playbackId = playbackId
    )
}
