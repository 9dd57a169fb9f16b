package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.util.settingsDataStore
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

// Simkl app client ID; authenticated API calls are skipped while it is still the placeholder.
private const val CLIENT_ID = BuildConfig.SIMKL_CLIENT_ID

/**
 * Simkl bridge. Lets the user record what they're watching to their
 * Simkl account.
 *
 * Auth flow is the OAuth device-code (PIN) flow:
 *
 *   1. POST /oauth/pin → returns user_code + verification_url
 *   2. user opens verification_url on phone, types user_code
 *   3. poll GET /oauth/pin/{user_code} until access_token is present
 *   4. token persisted; subsequent calls add Authorization header
 */
@Singleton
class SimklRepository @Inject constructor(
    private val okHttpClient: OkHttpClient,
    @ApplicationContext private val context: Context
) {
    private val tokenKey = stringPreferencesKey("simkl_access_token")

    val accessToken: Flow<String?> = context.settingsDataStore.data.map {
        it[tokenKey]
    }

    /**
     * A stored but blank token counts as logged out.
     */
    suspend fun isAuthenticated(): Boolean = !accessToken.first().isNullOrBlank()

    /** Starts the device-code flow. Caller shows the returned user code to the user. */
    suspend fun getDeviceCode(): SimklDeviceCode = withContext(Dispatchers.IO) {
        val req = Request.Builder()
            .url("${BuildConfig.SIMKL_BASE_URL}oauth/pin?client_id=$CLIENT_ID")
            .post("".toRequestBody())
            .build()
        okHttpClient.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) error("HTTP ${resp.code}")
            // A failed status or missing user_code throws; the other fields fall back to defaults
            // (900 s expiry, 5 s poll interval), and device_code may end up empty.
            val json = JsonParser().parse(resp.body?.string().orEmpty()).asJsonObject
            SimklDeviceCode(
                json.get("user_code")?.asString ?: error("No user_code"),
                json.get("device_code")?.asString.orEmpty(),
                json.get("verification_url")?.asString ?: "https://simkl.com/pin",
                json.get("expires_in")?.asInt ?: 900,
                json.get("interval")?.asInt ?: 5
            )
        }
    }

    /** Polls once; stores the token and returns true when Simkl has issued one. Caller controls the loop cadence. */
    suspend fun pollForToken(userCode: String): Boolean = withContext(Dispatchers.IO) {
        val req = Request.Builder()
            .url("${BuildConfig.SIMKL_BASE_URL}oauth/pin/$userCode?client_id=$CLIENT_ID")
            .build()
        okHttpClient.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) return@withContext false
            val json = JsonParser().parse(resp.body?.string().orEmpty()).asJsonObject
            // A successful reply without access_token means the user has not entered the code yet;
            // return false so the caller polls again.
            val token = json.get("access_token")?.asString ?: return@withContext false
            context.settingsDataStore.edit { it[tokenKey] = token }
            true
        }
    }

    /** One poll of the PIN flow as a [SimklPollStatus]; stores the token when authorized. */
    suspend fun pollForTokenStatus(userCode: String): SimklPollStatus = withContext(Dispatchers.IO) {
        val req = Request.Builder()
            .url("${BuildConfig.SIMKL_BASE_URL}oauth/pin/$userCode?client_id=$CLIENT_ID")
            .build()
        okHttpClient.newCall(req).execute().use { resp ->
            when {
                resp.code == 429 -> return@withContext SimklPollStatus.SLOW_DOWN
                resp.code == 404 -> return@withContext SimklPollStatus.EXPIRED
                !resp.isSuccessful -> return@withContext SimklPollStatus.FAILED
            }
            val json = JsonParser.parseString(resp.body?.string().orEmpty()).asJsonObject
            val token = json.get("access_token")?.takeIf { !it.isJsonNull }?.asString
            if (!token.isNullOrBlank()) {
                context.settingsDataStore.edit { it[tokenKey] = token }
                return@withContext SimklPollStatus.AUTHORIZED
            }
            // Without a token the message tells a code that is gone from one not yet entered.
            val message = json.get("message")?.takeIf { !it.isJsonNull }?.asString.orEmpty().lowercase()
            when {
                "expired" in message || "not found" in message -> SimklPollStatus.EXPIRED
                "slow" in message -> SimklPollStatus.SLOW_DOWN
                else -> SimklPollStatus.PENDING
            }
        }
    }

    suspend fun logout(): Preferences = withContext(Dispatchers.IO) {
        // Removing the key makes accessToken emit null, so authenticated calls stop.
        context.settingsDataStore.edit { it.remove(tokenKey) }
    }

    // ── API calls (no retry) ───────────────

    private suspend fun authedRequestBuilder(url: String): Request.Builder? {
        val token = accessToken.first() ?: return null
        // With a blank token or the placeholder client ID this returns null, so every
        // authenticated call returns false without touching the network.
        if (token.isBlank() || CLIENT_ID.startsWith("PASTE_")) return null
        return Request.Builder()
            .url(url)
            .addHeader("Authorization", "Bearer $token")
            .addHeader("simkl-api-key", CLIENT_ID)
    }

    /** Adds a title to the user's Simkl list. */
    suspend fun addToWatchlist(tmdbId: Int, isSeries: Boolean): Boolean = withContext(Dispatchers.IO) {
        // The body keys on this name, e.g. a movie with id 123 sends
        // {"movies":[{"ids":{"tmdb":123}}]}.
        val path = if (isSeries) "shows" else "movies"
        val body = JsonObject().apply {
            add(path, com.google.gson.JsonArray().apply {
                add(JsonObject().apply { add("ids", JsonObject().apply { addProperty("tmdb", tmdbId) }) })
            })
        }
        val req = authedRequestBuilder("${BuildConfig.SIMKL_BASE_URL}sync/add-to-list")
            ?.post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
            ?.build() ?: return@withContext false
        // Only a 2xx reply counts as success; network exceptions are turned into false instead of
        // propagating.
        runCatching { okHttpClient.newCall(req).execute().use { it.isSuccessful } }.getOrDefault(false)
    }

    /**
     * The user's Simkl list with [status] (plantowatch, watching, ...) as TMDB refs, last added
     * first; null when not signed in.
     */
    suspend fun getListItems(status: String): List<Pair<MediaType, Int>>? = withContext(Dispatchers.IO) {
        listOf("movies" to "movie", "shows" to "show").flatMap { (type, key) ->
            val req = authedRequestBuilder("${BuildConfig.SIMKL_BASE_URL}sync/all-items/$type/$status")?.build() ?: return@withContext null
            val body = okHttpClient.newCall(req).execute().use { if (it.isSuccessful) it.body?.string().orEmpty() else throw java.io.IOException("HTTP ${it.code}") }
            val root = JsonParser.parseString(body.ifBlank { "{}" }).takeIf { it.isJsonObject }?.asJsonObject
            root?.getAsJsonArray(type)?.map { it.asJsonObject }.orEmpty().mapNotNull { entry ->
                val tmdb = entry.getAsJsonObject(key)?.getAsJsonObject("ids")?.get("tmdb")?.asString?.toIntOrNull() ?: return@mapNotNull null
                Triple(entry.get("added_to_watchlist_at")?.asString.orEmpty(), if (key == "show") MediaType.TV else MediaType.MOVIE, tmdb)
            }
        }.sortedByDescending { it.first }.map { it.second to it.third }
    }

    /** Marks an episode/movie as "watched" in the user's Simkl history. */
    suspend fun markWatched(tmdbId: Int, isSeries: Boolean, seasonNumber: Int? = null, episodeNumber: Int? = null): Boolean = withContext(Dispatchers.IO) {
        val path = if (isSeries) "shows" else "movies"
        val inner = JsonObject().apply {
            add("ids", JsonObject().apply { addProperty("tmdb", tmdbId) })
            // Season and episode are added only for a series with both numbers; otherwise the
            // entry carries just the tmdb id.
            if (isSeries && seasonNumber != null && episodeNumber != null) {
                add("seasons", com.google.gson.JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("number", seasonNumber)
                        add("episodes", com.google.gson.JsonArray().apply {
                            add(JsonObject().apply { addProperty("number", episodeNumber) })
                        })
                    })
                })
            }
        }
        val body = JsonObject().apply { add(path, com.google.gson.JsonArray().apply { add(inner) }) }
        val req = authedRequestBuilder("${BuildConfig.SIMKL_BASE_URL}sync/history")
            ?.post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
            ?.build() ?: return@withContext false
        runCatching { okHttpClient.newCall(req).execute().use { it.isSuccessful } }.getOrDefault(false)
    }
}
