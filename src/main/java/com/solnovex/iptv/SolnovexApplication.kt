package com.solnovex.iptv

import android.app.Application
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.datastore.preferences.core.stringPreferencesKey
import com.solnovex.iptv.data.repository.AppControlRepository
import com.solnovex.iptv.data.repository.MediaRepository
import com.solnovex.iptv.data.repository.ProfileManager
import com.solnovex.iptv.network.OkHttpProvider
import com.solnovex.iptv.util.settingsDataStore
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import com.solnovex.iptv.data.repository.Telemetry
import com.solnovex.iptv.data.repository.TelemetryRepository
import com.solnovex.iptv.data.repository.TraktRepository
import com.solnovex.iptv.data.repository.TraktSyncWorker
import com.solnovex.iptv.util.GlobalCrashHandler
import dagger.Lazy
import dagger.hilt.android.HiltAndroidApp
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The application: installs the crash handler, gives WorkManager the Hilt worker factory
 * (di/WorkerModule; the manifest removes WorkManager's own initializer) and schedules the
 * background Trakt sync; starts the app-control poll and the diagnostics flush.
 */
@HiltAndroidApp(Application::class)
class SolnovexApplication : Hilt_SolnovexApplication(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: WorkerFactory

    @Inject
    lateinit var traktRepository: Lazy<TraktRepository>

    @Inject
    lateinit var appControlRepository: AppControlRepository

    @Inject
    lateinit var telemetryRepository: TelemetryRepository

    @Inject
    lateinit var mediaRepository: Lazy<MediaRepository>

    @Inject
    lateinit var profileManager: Lazy<ProfileManager>

    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        super.onCreate()
        instance = this
        GlobalCrashHandler.install(this)
        appControlRepository.start(appScope)
        telemetryRepository.start()
        Telemetry.repository = telemetryRepository
        applyStoredSettings()
    }

    /**
     * The active profile's content language and DNS provider and the custom User-Agent, applied to
     * TMDB's requests and the HTTP client at the start and again whenever they change.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun applyStoredSettings() = appScope.launch {
        val profiles = profileManager.get()
        profiles.activeProfileId.flatMapLatest { id ->
            settingsDataStore.data.map { p ->
                listOf(p[profiles.profileStringKeyFor(id, "content_language")], p[profiles.profileStringKeyFor(id, "dns_provider")],
                    p[stringPreferencesKey("custom_user_agent")])
            }
        }.distinctUntilChanged().collect { (language, dns, agent) ->
            mediaRepository.get().setContentLanguage(language?.takeIf { it.isNotBlank() })
            OkHttpProvider.setDnsProvider(OkHttpProvider.parseDnsProvider(dns))
            OkHttpProvider.customUserAgent = agent?.takeIf { it.isNotBlank() }
        }
    }

    /** Ends the app-control poll with the process (emulated environments end the app here). */
    override fun onTerminate() {
        appScope.cancel()
        super.onTerminate()
    }

    /** Enqueues the periodic Trakt sync (kept if already queued) when the active profile has Trakt linked. */
    fun scheduleTraktSyncIfNeeded() {
        appScope.launch {
            if (!traktRepository.get().isAuthenticated().first()) return@launch
            val request = PeriodicWorkRequestBuilder<TraktSyncWorker>(TRAKT_SYNC_HOURS, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(this@SolnovexApplication)
                .enqueueUniquePeriodicWork(TraktSyncWorker.WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }

    companion object {
        private const val TRAKT_SYNC_HOURS = 6L

        lateinit var instance: SolnovexApplication
            private set
    }
}
