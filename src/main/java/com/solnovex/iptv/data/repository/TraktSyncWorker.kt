package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * Background Trakt sync, enqueued periodically by `SolnovexApplication.scheduleTraktSyncIfNeeded`
 * while Trakt is linked: copies what changed on Trakt to the account
 * ([TraktSyncService.performIncrementalSync]); a failed run is retried by WorkManager.
 */
@HiltWorker
class TraktSyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val traktSyncService: TraktSyncService,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        traktSyncService.performIncrementalSync()
        return if (traktSyncService.syncStatus.value == SyncStatus.FAILED) Result.retry() else Result.success()
    }

    companion object {
        /** Unique name of the periodic work. */
        const val WORK_NAME = "trakt_sync"
    }
}
