package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** Background Trakt sync, enqueued periodically by SolnovexApplication.scheduleTraktSyncIfNeeded. */
@HiltWorker
class TraktSyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val traktSyncService: TraktSyncService,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result =
        runCatching { traktSyncService.performFullSync() }
            .fold(onSuccess = { Result.success() }, onFailure = { Result.retry() })

    companion object {
        const val WORK_NAME = "trakt_sync"
    }
}
