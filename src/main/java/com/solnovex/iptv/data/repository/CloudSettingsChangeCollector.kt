/*
 * Pushes settings to the cloud on each preference emission, but only after the initial pull was
 * attempted, while no cloud payload is being applied, and with a non-blank user id.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

    internal class CloudSettingsChangeCollector(
        private val repository: CloudSyncRepository,
        private val scope: CoroutineScope
    ) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            if (!repository.initialPullAttempted) return
            if (repository.isApplyingCloudPayload) return
            val uid = repository.authRepository.getCurrentUserId() ?: return
            if (uid.isBlank()) return
            // runCatching drops any push failure, so an exception does not escape emit and stop
            // the collection.
            runCatching { repository.pushToCloud() }
        }
    }
