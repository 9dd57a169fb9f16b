/*
 * Links a TMDB account to each profile and stores it as JSON in the settings DataStore, under a
 * key derived from the profile. startAuth obtains a request token and the page where the user
 * approves it. completeAuth is then polled with that token until a session exists, and it saves
 * the resolved account. disconnect replaces the stored entry with an empty record, and
 * observeAccount emits the active profile's connected account. The cloud export and import methods
 * copy entries by profile id, keeping the newer connectedAt.
 */
package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.solnovex.iptv.data.api.TmdbApi
import com.solnovex.iptv.data.api.TmdbRequestTokenBody
import com.solnovex.iptv.data.api.TmdbSessionBody
import com.solnovex.iptv.util.settingsDataStore
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import retrofit2.HttpException

@Singleton
class TmdbAccountRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val tmdbApi: TmdbApi,
    private val profileManager: ProfileManager
) {
    private val gson = Gson()

    private fun accountKey() = profileManager.profileStringKey("tmdb_account")

    private fun accountKeyFor(profileId: String) =
        profileManager.profileStringKeyFor(profileId, "tmdb_account")

    /**
     * Blank or unparsable stored JSON yields null instead of throwing, so callers treat a corrupt
     * entry as absent.
     */
    private fun decode(raw: String?): TmdbAccount? =
        raw?.takeIf { it.isNotBlank() }?.let {
            runCatching { gson.fromJson(it, TmdbAccount::class.java) }.getOrNull()
        }

    suspend fun startAuth(): Result<TmdbAuthRequest> = runCatching {
        val response = tmdbApi.createRequestToken(TMDB_API_KEY)
        val token = response.requestToken
        if (!response.success || token.isNullOrBlank()) error("TMDB request token failed")
        TmdbAuthRequest(
            requestToken = token,
            approveUrl = "https://www.themoviedb.org/authenticate/$token"
        )
    }

    suspend fun completeAuth(requestToken: String): TmdbAuthPoll {
        val session = try {
            tmdbApi.createSession(TMDB_API_KEY, TmdbRequestTokenBody(requestToken))
        } catch (error: HttpException) {
            // A 401 or 404 is read as the token not being approved yet, so the caller keeps
            // polling; any other HTTP code ends the flow.
            return if (error.code() == 401 || error.code() == 404) {
                TmdbAuthPoll.Pending
            } else {
                TmdbAuthPoll.Failed("TMDB HTTP ${error.code()}")
            }
        } catch (_: IOException) {
            return TmdbAuthPoll.Pending
        }

        val sessionId = session.sessionId
        if (session.success.not() || sessionId.isNullOrBlank()) {
            return TmdbAuthPoll.Pending
        }

        // A failed account lookup still saves the session, with a null accountId; the username
        // falls back to the account name when blank.
        val account = runCatching { tmdbApi.getAccount(TMDB_API_KEY, sessionId) }.getOrNull()
        val resolved = TmdbAccount(
            sessionId = sessionId,
            accountId = account?.id,
            username = account?.username.orEmpty().ifBlank { account?.name.orEmpty() },
            connectedAt = System.currentTimeMillis()
        )
        // The key comes from profileManager when this edit runs, so the account lands under
        // whichever profile is active then.
        context.settingsDataStore.edit { it[accountKey()] = gson.toJson(resolved) }
        return TmdbAuthPoll.Approved(resolved)
    }

    suspend fun disconnect() {
        // Remote deletion errors are ignored. The local entry is still replaced by a record with a
        // fresh connectedAt, so a stale cloud copy cannot win the merge in importFromCloud.
        val current = decode(context.settingsDataStore.data.first()[accountKey()])
        if (current?.isConnected == true) {
            runCatching { tmdbApi.deleteSession(TMDB_API_KEY, TmdbSessionBody(current.sessionId)) }
        }
        context.settingsDataStore.edit {
            it[accountKey()] = gson.toJson(TmdbAccount(connectedAt = System.currentTimeMillis()))
        }
    }

    /**
     * Combining with activeProfileId re-reads accountKey() after a profile switch, even when the
     * preferences themselves are unchanged.
     */
    fun observeAccount(): Flow<TmdbAccount?> =
        combine(profileManager.activeProfileId, context.settingsDataStore.data) { _, prefs ->
            decode(prefs[accountKey()])?.takeIf { it.isConnected }
        }

    // ── Cloud sync ────────────────────────────────────────────────────────────

    suspend fun exportForProfiles(profileIds: List<String>): Map<String, TmdbAccount> {
        // Profiles whose entry is missing or undecodable are left out of the map.
        val prefs = context.settingsDataStore.data.first()
        return profileIds
            .mapNotNull { id -> decode(prefs[accountKeyFor(id)])?.let { id to it } }
            .toMap()
    }

    suspend fun importFromCloud(accounts: Map<String, TmdbAccount>) {
        if (accounts.isEmpty()) return
        context.settingsDataStore.edit { prefs ->
            for ((id, incoming) in accounts) {
                val local = decode(prefs[accountKeyFor(id)])
                // The newer record wins. With a local connectedAt of 100, an incoming 150 replaces
                // it, while an incoming 100 keeps the local entry.
                if (local == null || incoming.connectedAt > local.connectedAt) {
                    prefs[accountKeyFor(id)] = gson.toJson(incoming)
                }
            }
        }
    }

    private companion object {
        const val TMDB_API_KEY = "YOUR_TMDB_API_KEY"
    }
}
