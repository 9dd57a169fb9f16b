package com.solnovex.iptv.data.repository

import android.content.Context
import com.solnovex.iptv.data.api.SupabaseApi
import com.solnovex.iptv.data.api.TraktApi
import com.solnovex.iptv.util.Constants
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Keeps the account's watch state (Supabase `watched_episodes`, `watched_movies`,
 * `watch_history`, `sync_state`) in step with Trakt: a full sync after linking, incremental
 * syncs after that (last_activities), and the outbox of changes made while offline.
 */
@Singleton
class TraktSyncService @Inject constructor(
    @ApplicationContext private val context: Context,
    val traktApi: TraktApi,
    private val okHttpClient: OkHttpClient,
    private val authRepository: AuthRepository,
    private val traktRepository: TraktRepository,
    private val profileManager: ProfileManager,
) {
    /** PostgREST tables of the watch sync. */
    val supabaseApi: SupabaseApi = buildSupabaseApi(okHttpClient)

    /** Trakt API client id (same as [TraktRepository.clientId]). */
    val clientId: String
        get() = traktRepository.clientId

    private val _syncStatus = MutableStateFlow(SyncStatus.IDLE)
    val syncStatus: StateFlow<SyncStatus> = _syncStatus.asStateFlow()

    private val _syncProgress = MutableStateFlow<SyncProgress?>(null)
    val syncProgress: StateFlow<SyncProgress?> = _syncProgress.asStateFlow()

    /** Copies all of Trakt's watched state and history to the account, then records the sync time. */
    suspend fun performFullSync(): Unit =
        TODO("TraktSyncService.performFullSync: FullSync*, FetchAll*Page, watchedShowTask/BuildWatchedEpisodesFromShowProgress, chunked bulk upserts; status/progress flows")

    /** Runs a Trakt call with a fresh bearer token, retrying once after a refresh on 401. */
    suspend fun <T> executeTraktCall(label: String, call: suspend (String) -> T): T =
        TODO("TraktSyncService.executeTraktCall: \"Bearer <token>\" from TraktRepository.refreshTokenIfNeeded, one retry on 401, label for logs")

    /** Key of a watched episode: `show_tmdb:<tmdb>:<s>:<e>` (else by Trakt show id); null without ids. */
    fun buildEpisodeKey(traktEpisodeId: Int?, tmdbId: Int?, showId: Int?, season: Int, episode: Int): String? =
        TODO("TraktSyncService.buildEpisodeKey: stable episode key from the ids present")

    /** Whether ISO-8601 time [a] is strictly later than [b] (a missing [b] counts as earlier). */
    fun isAfter(a: String?, b: String?): Boolean =
        TODO("TraktSyncService.isAfter: compare two ISO-8601 instants")

    /** `watch_history.source` of this profile for [base] (e.g. "trakt"). */
    fun profileHistorySource(base: String): String =
        TODO("TraktSyncService.profileHistorySource: base source name tagged with the active profile id")
}

/**
 * The Supabase REST client of the watch tables: `Constants.SUPABASE_URL` with the `apikey`
 * header added to every call.
 */
internal fun buildSupabaseApi(okHttpClient: OkHttpClient): SupabaseApi {
    val client = okHttpClient.newBuilder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("apikey", Constants.SUPABASE_ANON_KEY).build())
        }
        .build()
    return Retrofit.Builder()
        .baseUrl("${Constants.SUPABASE_URL.trimEnd('/')}/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(SupabaseApi::class.java)
}
