package com.solnovex.iptv.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Trakt changes made while offline or failed (history adds, playback removals), kept per profile
 * until TraktSyncService flushes them (FlushOutbox*). Nothing calls it from outside yet.
 */
@Singleton
class TraktOutboxRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profileManager: ProfileManager,
)
