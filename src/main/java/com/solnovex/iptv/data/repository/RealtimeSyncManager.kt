package com.solnovex.iptv.data.repository

import javax.inject.Inject
import javax.inject.Singleton

/** Live updates of the account's backup to this device. Nothing calls it. */
@Singleton
class RealtimeSyncManager @Inject constructor(
    private val cloudSyncRepository: CloudSyncRepository,
    private val authRepository: AuthRepository,
)
