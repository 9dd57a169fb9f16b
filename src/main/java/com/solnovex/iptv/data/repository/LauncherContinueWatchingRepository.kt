package com.solnovex.iptv.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The launcher's "continue watching" row (Android TV Watch Next / home screen channel) for the
 * active profile, built from Trakt and local continue-watching.
 */
@Singleton
class LauncherContinueWatchingRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profileManager: ProfileManager,
    private val traktRepository: TraktRepository,
    private val watchHistoryRepository: WatchHistoryRepository,
) {
    /** Republishes the launcher row from the active profile's continue-watching list. */
    suspend fun refreshForCurrentProfile(): Unit =
        TODO("LauncherContinueWatchingRepository.refreshForCurrentProfile: publish TraktRepository.getContinueWatching() to the launcher, each entry's intent carrying a LauncherContinueWatchingRequest")
}
