package com.solnovex.iptv.data.repository

import android.content.Context
import android.util.Base64
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.solnovex.iptv.network.OkHttpProvider
import com.solnovex.iptv.util.Constants
import dagger.hilt.android.qualifiers.ApplicationContext
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.exceptions.RestException
import io.github.jan.supabase.gotrue.Auth
import io.github.jan.supabase.gotrue.SessionManager
import io.github.jan.supabase.gotrue.auth
import io.github.jan.supabase.gotrue.providers.builtin.Email
import io.github.jan.supabase.gotrue.providers.builtin.IDToken
import io.github.jan.supabase.gotrue.user.UserSession
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The app account (Supabase GoTrue at `Constants.SUPABASE_URL`): email sign-up/in, password
 * reset, Google ID-token sign-in, TV-code sign-in by imported tokens, the stored session, and
 * the account profile row. [authState] tells the UI who is signed in.
 */
@Singleton
class AuthRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val traktRepositoryProvider: Provider<TraktRepository>,
    private val cloudSyncRepositoryProvider: Provider<CloudSyncRepository>,
) {
    /** Keys of the stored session (see storeSession). */
    object PrefsKeys {
        val ACCESS_TOKEN = stringPreferencesKey("auth_access_token")
        val REFRESH_TOKEN = stringPreferencesKey("auth_refresh_token")
        val USER_ID = stringPreferencesKey("auth_user_id")
        val USER_EMAIL = stringPreferencesKey("auth_user_email")
    }

    private val _authState = MutableStateFlow<AuthState>(AuthState.Loading)
    val authState: StateFlow<AuthState> = _authState.asStateFlow()

    /** A refresh of the stored session was refused because the user is banned. */
    @Volatile
    private var sessionBanned = false

    /** The Supabase client with Auth installed (installAuthConfig). */
    val supabase: SupabaseClient by lazy {
        createSupabaseClient(Constants.SUPABASE_URL, Constants.SUPABASE_ANON_KEY) {
            install(Auth) { installAuthConfig(this@AuthRepository) }
        }
    }

    /** Keeps the GoTrue session in the auth DataStore (storeSession / clearPreferences). */
    val sessionManager: SessionManager = object : SessionManager {
        override suspend fun saveSession(session: UserSession) {
            context.authDataStore.edit { it.storeSession(session) }
        }

        override suspend fun loadSession(): UserSession? {
            val prefs = context.authDataStore.data.first()
            val access = prefs[PrefsKeys.ACCESS_TOKEN] ?: return null
            val refresh = prefs[PrefsKeys.REFRESH_TOKEN] ?: return null
            // Only the tokens are kept; the expiry comes back from the access token's own claim,
            // so an expired session is refreshed on load.
            val expiresAt = jwtExpiry(access) ?: Clock.System.now()
            return UserSession(
                accessToken = access,
                refreshToken = refresh,
                expiresIn = (expiresAt - Clock.System.now()).inWholeSeconds.coerceAtLeast(0),
                tokenType = "bearer",
                user = null,
                expiresAt = expiresAt,
            )
        }

        override suspend fun deleteSession() {
            context.authDataStore.edit { it.clearPreferences() }
        }
    }

    /** Credential Manager request for Google sign-in. */
    val googleSignInRequest: GetCredentialRequest
        get() = GetCredentialRequest.Builder()
            .addCredentialOption(
                GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(false)
                    .setServerClientId(GOOGLE_WEB_CLIENT_ID)
                    .build(),
            )
            .build()

    suspend fun checkAuthState() {
        val session = runCatching { loadStoredSession() }.getOrNull()?.let { ensureSession() }
        publish(session)
    }

    suspend fun signIn(email: String, password: String): Result<Unit> = authCall {
        supabase.auth.signInWith(Email, config = SignInEmailConfig(email, password))
        publish(supabase.auth.currentSessionOrNull())
    }

    suspend fun signUp(email: String, password: String): Result<Unit> = authCall {
        supabase.auth.signUpWith(Email, config = emailSignUpConfig(email, password))
        // Without a session (the project asks to confirm the address first) nothing is signed in.
        publish(supabase.auth.currentSessionOrNull() ?: error("Confirm your email address to sign in."))
    }

    suspend fun sendPasswordReset(email: String): Result<Unit> = authCall {
        supabase.auth.resetPasswordForEmail(email)
    }

    /** Signs in with tokens from the TV-code flow. */
    suspend fun signInWithSessionTokens(accessToken: String?, refreshToken: String?): Result<Unit> = authCall {
        val session = importSessionFromTokens(accessToken, refreshToken) ?: error("No session")
        supabase.auth.retrieveUserForCurrentSession(updateSession = true)
        publish(supabase.auth.currentSessionOrNull() ?: session)
    }

    suspend fun handleGoogleSignInResult(response: GetCredentialResponse): Result<Unit> = authCall {
        val credential = response.credential
        require(credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
            "Unexpected credential type"
        }
        val idToken = GoogleIdTokenCredential.createFrom(credential.data).idToken
        supabase.auth.signInWith(IDToken, config = GoogleSignInConfigBlock(idToken))
        publish(supabase.auth.currentSessionOrNull())
    }

    suspend fun ensureValidSession(): UserSession? {
        val session = supabase.auth.currentSessionOrNull() ?: return null
        if (session.expiresAt > Clock.System.now() + 30.seconds) return session
        return try {
            supabase.auth.refreshCurrentSession()
            supabase.auth.currentSessionOrNull()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A refused refresh ends the session; a ban is remembered for AppControlRepository.
            if (e.message?.contains("banned", ignoreCase = true) == true) sessionBanned = true
            if (e is RestException) runCatching { supabase.auth.clearSession() }
            null
        }
    }

    suspend fun getAccessToken(): String? = ensureValidSession()?.accessToken

    fun getCurrentUserId(): String? = (authState.value as? AuthState.Authenticated)?.userId

    fun getCurrentUserEmail(): String? = (authState.value as? AuthState.Authenticated)?.email

    /** True when the stored session was refused as banned/suspended. */
    fun getSessionBanned(): Boolean = sessionBanned

    /** Ends the session here and at the server and wipes the stored one (SignOutClear). */
    suspend fun signOut() {
        runCatching { supabase.auth.signOut() }
        context.authDataStore.edit(SignOutClear())
        publish(null)
    }

    /** Checks [password] against the signed-in account without changing the session. */
    suspend fun verifyAccountPassword(password: String): Result<Boolean> = runCatching {
        val email = getCurrentUserEmail() ?: error("Not signed in")
        val body = JSONObject().put("email", email).put("password", password).toString()
        val request = Request.Builder()
            .url("${Constants.SUPABASE_URL}/auth/v1/token?grant_type=password")
            .header("apikey", Constants.SUPABASE_ANON_KEY)
            .post(body.toRequestBody(JSON_MEDIA_TYPE))
            .build()
        withContext(Dispatchers.IO) {
            OkHttpProvider.client.newCall(request).execute().use { response ->
                when {
                    response.isSuccessful -> true
                    response.code == 400 -> false
                    else -> error("HTTP ${response.code}")
                }
            }
        }
    }

    suspend fun saveDefaultSubtitleToProfile(language: String?) {
        val userId = getCurrentUserId() ?: return
        val token = getAccessToken() ?: return
        val request = Request.Builder()
            .url("${Constants.SUPABASE_URL}/rest/v1/profiles?id=eq.$userId")
            .header("apikey", Constants.SUPABASE_ANON_KEY)
            .header("Authorization", "Bearer $token")
            .patch(Json.encodeToString(SubtitleUpdate(language)).toRequestBody(JSON_MEDIA_TYPE))
            .build()
        withContext(Dispatchers.IO) {
            OkHttpProvider.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) error("HTTP ${response.code}")
            }
        }
    }

    /** Runs an auth call; a refusal by the server fails with the server's own text, not the request dump. */
    private inline fun authCall(block: () -> Unit): Result<Unit> = try {
        Result.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: RestException) {
        Result.failure(IllegalStateException(e.description ?: e.error, e))
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Publishes who is signed in now; a session without its user is completed from the store. */
    private suspend fun publish(session: UserSession?) {
        if (session == null) {
            _authState.value = AuthState.NotAuthenticated
            return
        }
        sessionBanned = false
        val prefs = context.authDataStore.data.first()
        val user = session.user ?: supabase.auth.currentUserOrNull()
        val userId = user?.id ?: prefs[PrefsKeys.USER_ID] ?: jwtClaim(session.accessToken, "sub").orEmpty()
        val email = user?.email ?: prefs[PrefsKeys.USER_EMAIL] ?: jwtClaim(session.accessToken, "email").orEmpty()
        // The user's id and email are kept with the tokens (storeSession keeps them only when the
        // session carries its user).
        context.authDataStore.edit {
            it[PrefsKeys.USER_ID] = userId
            it[PrefsKeys.USER_EMAIL] = email
        }
        _authState.value = AuthState.Authenticated(userId, email, null)
    }

    private companion object {
        /** OAuth web client id for the Google ID token (placeholder). */
        const val GOOGLE_WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID"

        fun jwtClaim(token: String, name: String): String? = runCatching {
            val payload = token.split('.')[1]
            JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
                .optString(name).takeIf { it.isNotBlank() }
        }.getOrNull()

        fun jwtExpiry(token: String): Instant? = jwtClaim(token, "exp")?.toLongOrNull()?.let(Instant::fromEpochSeconds)
    }
}

/** The stored session only, apart from the settings store that sign-out wipes. */
internal val Context.authDataStore: DataStore<Preferences> by preferencesDataStore(name = "auth_session")
