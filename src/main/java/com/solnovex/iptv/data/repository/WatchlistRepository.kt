package com.solnovex.iptv.data.repository

import android.content.Context
import com.solnovex.iptv.data.api.TmdbApi
import com.solnovex.iptv.data.model.MediaType
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The profile's own watchlist, kept on the device (Gson per profile, WatchlistItemsByKeyType). */
@Singleton
class WatchlistRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profileManager: ProfileManager,
    private val tmdbApi: TmdbApi,
) {
    suspend fun isInWatchlist(mediaType: MediaType, tmdbId: Int): Boolean =
        TODO("WatchlistRepository.isInWatchlist: whether the active profile's watchlist holds this title")
}
