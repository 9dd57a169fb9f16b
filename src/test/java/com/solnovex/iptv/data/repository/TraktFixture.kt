package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.edit
import com.solnovex.iptv.di.AppModule
import com.solnovex.iptv.testing.AppHarness
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request

/** The Trakt classes wired as Hilt wires them, against the stand-in server, with empty stores. */
internal class TraktFixture {
    val context = AppHarness.context
    val http = OkHttpClient()
    val traktApi = AppModule.provideTraktApi(http)
    val auth: AuthRepository = AuthRepository(context, { trakt }, { error("not used") })
    val profiles = ProfileManager(context, ProfileRepository(context, auth))
    val trakt: TraktRepository = TraktRepository(context, traktApi, AppModule.provideTmdbApi(http), { sync }, profiles)
    val sync = TraktSyncService(context, traktApi, http, auth, trakt, profiles, TraktOutboxRepository(context, profiles))
    val history = WatchHistoryRepository(context, http, auth, profiles)
    val supabase = buildSupabaseApi(http)

    init {
        AppHarness.serverUrl
        AppHarness.resetStores()
        runBlocking { context.authDataStore.edit { it.clear() } }
    }

    /** Approves the shown Trakt code as [user] would on the activation page. */
    fun approve(userCode: String, user: String = "standin-viewer") {
        val url = "${AppHarness.serverUrl}/_standin/approve?kind=trakt&code=$userCode&user=$user"
        http.newCall(Request.Builder().url(url).build()).execute().use { check(it.isSuccessful) }
    }

    /** Links Trakt [user] to the active profile through the device-code flow. */
    suspend fun linkTrakt(user: String = "standin-viewer") {
        val code = trakt.getDeviceCode()
        approve(code.userCode, user)
        trakt.pollForToken(code.deviceCode)
    }

    /** Signs in to the stand-in Supabase account; returns `Authorization` and user id. */
    suspend fun signIn(email: String, password: String): Pair<String, String> {
        auth.signIn(email, password).getOrThrow()
        return "Bearer ${auth.getAccessToken()}" to auth.getCurrentUserId()!!
    }
}
