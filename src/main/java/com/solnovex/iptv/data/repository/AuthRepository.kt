package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.gotrue.SessionManager
import io.github.jan.supabase.gotrue.user.UserSession
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

/** The stored session (PrefsKeys) alone, as ClearPreferences wipes the whole store. */
private val Context.authDataStore by preferencesDataStore(name = "auth_prefs")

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

    /** The Supabase client with Auth installed (installAuthConfig). */
    val supabase: SupabaseClient
        get() = TODO("AuthRepository.supabase: one client for Constants.SUPABASE_URL/ANON_KEY with Auth { installAuthConfig(this@AuthRepository) }")

    /** Keeps the GoTrue session in the auth DataStore (storeSession / clearPreferences). */
    val sessionManager: SessionManager
        get() = TODO("AuthRepository.sessionManager: SessionManager saving with storeSession, loading from PrefsKeys, deleting with clearPreferences")

    /** Credential Manager request for Google sign-in. */
    val googleSignInRequest: GetCredentialRequest
        get() = TODO("AuthRepository.googleSignInRequest: GetCredentialRequest with a Google ID token option")

    // Minimal body (slice A, for the start): signed in when a stored session holds a user.
    suspend fun checkAuthState() {
        val prefs = context.authDataStore.data.first()
        val userId = prefs[PrefsKeys.USER_ID]
        _authState.value = if (userId != null && prefs[PrefsKeys.ACCESS_TOKEN] != null) {
            AuthState.Authenticated(userId, prefs[PrefsKeys.USER_EMAIL].orEmpty(), null)
        } else {
            AuthState.NotAuthenticated
        }
    }

    suspend fun signIn(email: String, password: String): Result<Unit> =
        TODO("AuthRepository.signIn: auth.signInWith(Email, SignInEmailConfig), update authState")

    suspend fun signUp(email: String, password: String): Result<Unit> =
        TODO("AuthRepository.signUp: auth.signUpWith(Email, emailSignUpConfig), update authState")

    suspend fun sendPasswordReset(email: String): Result<Unit> =
        TODO("AuthRepository.sendPasswordReset: auth.resetPasswordForEmail")

    /** Signs in with tokens from the TV-code flow. */
    suspend fun signInWithSessionTokens(accessToken: String?, refreshToken: String?): Result<Unit> =
        TODO("AuthRepository.signInWithSessionTokens: importSessionFromTokens, fail without a session, update authState")

    suspend fun handleGoogleSignInResult(response: GetCredentialResponse): Result<Unit> =
        TODO("AuthRepository.handleGoogleSignInResult: Google ID token -> auth.signInWith(IDToken, GoogleSignInConfigBlock)")

    suspend fun ensureValidSession(): UserSession? =
        TODO("AuthRepository.ensureValidSession: current session, refreshed when expired; null when signed out")

    suspend fun getAccessToken(): String? =
        TODO("AuthRepository.getAccessToken: access token of a valid session (ensureValidSession)")

    fun getCurrentUserId(): String? =
        TODO("AuthRepository.getCurrentUserId: id of the signed-in user, else null")

    fun getCurrentUserEmail(): String? =
        TODO("AuthRepository.getCurrentUserEmail: email of the signed-in user, else null")

    /** True when the stored session was refused as banned/suspended. */
    fun getSessionBanned(): Boolean =
        TODO("AuthRepository.getSessionBanned: remembered 'user banned' refusal of the last refresh")

    /** Checks [password] against the signed-in account without changing the session. */
    suspend fun verifyAccountPassword(password: String): Result<Boolean> =
        TODO("AuthRepository.verifyAccountPassword: password grant for the current email; true when accepted")

    suspend fun saveDefaultSubtitleToProfile(language: String?): Unit =
        TODO("AuthRepository.saveDefaultSubtitleToProfile: update the profile row's default_subtitle (SubtitleUpdate)")
}
