package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.StreamSource

/** Resolves [stream] into the source used for playback. */
internal suspend fun StreamRepository.resolveStreamForPlaybackBlock(stream: StreamSource): StreamSource =
    resolveStreamInternal(stream)
