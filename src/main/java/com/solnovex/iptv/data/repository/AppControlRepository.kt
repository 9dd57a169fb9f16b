/*
 * Keeps a live, app-wide snapshot of remote control state by posting device details to server
 * functions and exposing the parsed result as a StateFlow. A polling loop launched once by start()
 * and an event refresh from setForeground both go through refresh(), which a mutex serializes,
 * builds a device payload, hands the response to AppControlParser and then pushes disabled
 * features to RemoteFlags. Notifications, pre-login email checks and announcement dismissal share
 * the same post helper, which yields null on a non-2xx status, an empty body or any exception
 * other than cancellation, so a failed call leaves the last known state as it was. Install id,
 * session start time and dismissed announcement ids persist in private SharedPreferences.
 */
package com.solnovex.iptv.data.repository

import android.content.Context
import android.os.Build
import com.solnovex.iptv.network.OkHttpProvider
import com.solnovex.iptv.util.Constants
import com.solnovex.iptv.util.detectDeviceType
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.OffsetDateTime
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Kill‑Switch hizmetinin istemci tarafı — CANLI takip modeli.
 *
 * Uygulama açık kalırken ayarlar [POLL_INTERVAL_MS] aralığıyla
 * (uygulama ön plandayken) veya uygulama öne gelir gelmez çekilir ([refresh]);
 * [RemoteFlags] anında güncellenir → yeniden başlatma yok.
 *
 * Başarısız ağ çağrısında son bilinen durum korunur.
 */
@Singleton
class AppControlRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val authRepository: AuthRepository,
) {
    /**
     * Private store for the install id, the session start time, the dismissed announcement set and
     * the JSON list that records their order.
     */
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val http = OkHttpProvider.client
    private val jsonMedia = "application/json".toMediaType()

    /** Eşzamanlı refresh'leri sıraya sokar (olay tetikleyici + döngü yarışmasın). */
    private val refreshMutex = Mutex()
    @Volatile private var foreground = false
    @Volatile private var pollingStarted = false

    private val _state = MutableStateFlow(AppControlState())
    val state: StateFlow<AppControlState> = _state.asStateFlow()

    /** Kalıcı kurulum kimliği — yoksa üretilip saklanır. */
    fun getInstallId(): String {
        // A stored id is returned as is; otherwise a random UUID is generated and saved, so later
        // calls return the same value.
        prefs.getString(KEY_INSTALL_ID, null)?.let { return it }
        val fresh = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_INSTALL_ID, fresh).apply()
        return fresh
    }

    /** Oturum başlangıç zamanını (henüz yoksa) kaydet. */
    fun onSignedIn() {
        // Only the first call after a sign-out stamps the time, and repeated calls keep the
        // original start.
        if (!prefs.contains(KEY_SESSION_STARTED_AT)) {
            prefs.edit().putLong(KEY_SESSION_STARTED_AT, System.currentTimeMillis()).apply()
        }
    }

    /** Çıkışta oturum başlangıcını sil, hesap uyarısını ve okunmamış sayısını temizle. */
    fun onSignedOut() {
        // Removing the key lets the next onSignedIn, or a startSessionNow result from the parser,
        // stamp a fresh start.
        prefs.edit().remove(KEY_SESSION_STARTED_AT).apply()
        _state.update { it.copy(notice = null, unreadNotifications = 0) }
    }

    /** Bildirim listesini çeker ve okunmamış sayısını günceller; oturum yoksa veya hata olursa null. */
    suspend fun loadNotifications(): List<AppNotification>? {
        // Null here means "no session or failure", unlike the empty list that a successful
        // response without items yields.
        val access = authRepository.getAccessToken() ?: return null
        val body = deviceContext().put("action", "list")
        val root = post("app-notifications", body, access) ?: return null
        val arr = root.optJSONArray("items") ?: return emptyList()
        val out = ArrayList<AppNotification>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            // Items with no non-blank id are skipped.
            val id = o.optString("id").takeIf { it.isNotBlank() } ?: continue
            // org.json returns the text "null" from optString for a JSON null, so that value is
            // filtered out of link like a blank one.
            out += AppNotification(
                id = id,
                title = o.optString("title"),
                body = o.optString("body"),
                createdAtMillis = parseMillis(o.optString("createdAt")),
                link = o.optString("link").takeIf { it.isNotBlank() && it != "null" },
                read = o.optBoolean("read", false),
            )
        }
        // The server's "unread" wins, and the local count is only a fallback; with 3 items, 1 read
        // and no "unread" field, the count is 2.
        val unread = out.count { !it.read }
        _state.update { it.copy(unreadNotifications = root.optInt("unread", unread)) }
        return out
    }

    /**
     * Marks one notification read; false when there is no token, the request fails or "ok" is
     * absent or false.
     */
    suspend fun markNotificationRead(id: String): Boolean {
        val access = authRepository.getAccessToken() ?: return false
        val root = post("app-notifications", deviceContext().put("action", "read").put("id", id), access)
            ?: return false
        val ok = root.optBoolean("ok", false)
        // The decrement is clamped, so a count already at 0 stays 0.
        if (ok) _state.update { it.copy(unreadNotifications = (it.unreadNotifications - 1).coerceAtLeast(0)) }
        return ok
    }

    suspend fun markAllNotificationsRead(): Boolean {
        val access = authRepository.getAccessToken() ?: return false
        val root = post("app-notifications", deviceContext().put("action", "read_all"), access) ?: return false
        val ok = root.optBoolean("ok", false)
        if (ok) _state.update { it.copy(unreadNotifications = 0) }
        return ok
    }

    /**
     * Giriş e‑postasının engelli olup olmadığını girişten ÖNCE (JWT yok) sorgula.
     */
    suspend fun checkEmailBlocked(email: String): BlockedCheck {
        // No user token is sent, so post falls back to the anon key as bearer; a failed call
        // reports "not blocked" with no reason.
        val body = JSONObject().put("email", email.trim()).put("installId", getInstallId())
        val root = post("app-blocked-check", body, accessToken = null) ?: return BlockedCheck(false, null)
        return BlockedCheck(
            blocked = root.optBoolean("blocked", false),
            reason = root.optString("reason").takeIf { it.isNotBlank() && it != "null" },
        )
    }

    /**
     * E‑postanın kayıtlı olup olmadığını ŞİFRESİZ sorgula (anon anahtarla).
     * null = belirsiz (ağ hatası veya geçersiz cevap).
     */
    suspend fun checkEmailRegistered(email: String): Boolean? {
        val body = JSONObject().put("email", email.trim()).put("installId", getInstallId())
        val root = post("auth-email-check", body, accessToken = null) ?: return null
        // "exists" is trusted only when the reply is marked valid and contains it; any other reply
        // gives null rather than false.
        return if (root.optBoolean("valid", false) && root.has("exists")) root.optBoolean("exists", false) else null
    }

    /** Uygulama öne gelince çağrılır — kullanıcı periyodu beklemeden anında günceli alsın. */
    fun setForeground(value: Boolean, scope: CoroutineScope) {
        // Only a change from hidden to visible triggers an immediate refresh, so repeated
        // setForeground(true) calls send no extra requests.
        val becameVisible = foreground != value
        foreground = value
        if (value && becameVisible) {
            // runCatching keeps a failed refresh from failing the launched job; the mutex queues
            // it behind any poll already running.
            scope.launch(Dispatchers.IO) { runCatching { refresh() } } // olayla yenile, turu bekleme
        }
    }

    /**
     * Zamanlı yoklamayı başlat (yalnızca ilk çağrıda). Kapsam etkin kaldıkça
     * [POLL_INTERVAL_MS] aralıkla, yalnızca ön plandayken yeniler.
     */
    fun start(scope: CoroutineScope) {
        // The loop lives in the first scope passed in; later calls and their scopes are ignored.
        if (pollingStarted) return
        pollingStarted = true
        scope.launch(Dispatchers.IO) {
            while (isActive) {
                // In the background the loop keeps ticking but skips the network, and because the
                // delay follows refresh, each interval counts from when refresh ends.
                if (foreground) runCatching { refresh() }
                delay(POLL_INTERVAL_MS)
            }
        }
    }

    /**
     * Tek bir ayar/aç‑kapa çekişi yapıp sonucu uygula. [RemoteFlags] ve uygulama
     * durumunu anında günceller.
     */
    suspend fun refresh(): Unit = refreshMutex.withLock {
        val signedIn = authRepository.getCurrentUserId() != null
        val access = if (signedIn) authRepository.getAccessToken() else null

        // Oturum açık ama erişim anahtarı yok ve oturum yasaklı → çekiş yapmadan askıya alma uyarısı göster.
        if (signedIn && access.isNullOrBlank() && authRepository.getSessionBanned()) {
            _state.update {
                it.copy(
                    notice = AccountNotice(AccountNoticeKind.SUSPENDED, null),
                )
            }
            return
        }

        val body = JSONObject()
            .put("installId", getInstallId())
            .put("appVersion", "1.2.0")
            .put("versionCode", 14)
            .put("flavor", "sideload")
            .put("deviceManufacturer", Build.MANUFACTURER)
            .put("deviceModel", Build.MODEL)
            .put("osVersion", Build.VERSION.RELEASE)
            .put("sdkInt", Build.VERSION.SDK_INT)
            .put("deviceType", detectDeviceType(context).name.lowercase())
            .put("locale", Locale.getDefault().toLanguageTag())
            .put("sessionStartedAt", prefs.getLong(KEY_SESSION_STARTED_AT, 0L))
        // This return leaves the withLock block, so refresh ends without touching state.
        val root = post("app-control", body, access) ?: return // ağ hatası → son bilinen durum korunur
        // The response counts as authenticated only when there is both a user id and a non-blank
        // token.
        applyControlResponse(root, isAuthenticated = signedIn && !access.isNullOrBlank())
    }

    /**
     * app-control cevabını ayrıştırıp durumu ve [RemoteFlags]'i günceller; gerekirse
     * oturum başlangıç zamanını kaydeder.
     */
    private fun applyControlResponse(root: JSONObject, isAuthenticated: Boolean) {
        // The parser gets the stored session start (0 when none), the current state as previous,
        // and the dismissed ids.
        val result = AppControlParser.parse(
            root,
            isAuthenticated,
            sessionStartedAt = prefs.getLong(KEY_SESSION_STARTED_AT, 0L),
            previous = _state.value,
            dismissedAnnouncementIds = prefs.getStringSet(KEY_DISMISSED_ANNOUNCEMENTS, emptySet()).orEmpty(),
        )
        if (result.startSessionNow) {
            prefs.edit().putLong(KEY_SESSION_STARTED_AT, System.currentTimeMillis()).apply()
        }
        // The whole state is replaced by the parser's result before RemoteFlags receives its
        // disabled features.
        _state.value = result.state
        RemoteFlags.update(result.state.disabledFeatures)
    }

    /** ISO zamanını epoch ms'e çevir; geçersizse 0. */
    private fun parseMillis(value: String): Long {
        // Blank text, text without an offset, or malformed text all make parse throw, which
        // becomes 0.
        return runCatching { OffsetDateTime.parse(value).toInstant().toEpochMilli() }.getOrDefault(0L)
    }

    private suspend fun post(function: String, body: JSONObject, accessToken: String?): JSONObject? =
        withContext(Dispatchers.IO) {
            try {
                // Authorization carries the user token when one is given and the anon key
                // otherwise.
                val request = Request.Builder()
                    .url("${Constants.SUPABASE_URL.trimEnd('/')}/functions/v1/$function")
                    .header("apikey", Constants.SUPABASE_ANON_KEY)
                    .header("Authorization", "Bearer ${accessToken ?: Constants.SUPABASE_ANON_KEY}")
                    .post(body.toString().toRequestBody(jsonMedia))
                    .build()
                // use closes the response; a body that is not valid JSON throws JSONException,
                // which the generic catch turns into null.
                http.newCall(request).execute().use { resp ->
                    if (!resp.isSuccessful) return@withContext null
                    resp.body?.string()?.takeIf { it.isNotBlank() }?.let { JSONObject(it) }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
        }

    /**
     * A smaller device payload than the one refresh sends, shared by the notification actions.
     */
    private fun deviceContext(): JSONObject = JSONObject()
        .put("installId", getInstallId())
        .put("deviceType", detectDeviceType(context).name.lowercase())
        .put("versionCode", 14)
        .put("locale", Locale.getDefault().toLanguageTag())

    /** Kullanıcının kapattığı duyuruyu yerelde saklar — bir daha gösterilmez. */
    suspend fun dismissAnnouncement(id: String) {
        // Set {a,b,c} with order [b,c], dismissing d: dismissed is {a,b,c,d}, order stays [b,c],
        // and ordered becomes [a,b,c,d].
        val dismissed = prefs.getStringSet(KEY_DISMISSED_ANNOUNCEMENTS, emptySet()).orEmpty() + id
        val order = dismissedOrder().filter { it in dismissed && it != id }
        // Ids in the set but missing from the order list go first as oldest; re-dismissing b with
        // order [b,c] gives [a,c,b].
        val ordered = (dismissed - order.toSet() - id).toList() + order + id
        // Sınırsız büyümesin diye en yeni MAX_DISMISSED_ANNOUNCEMENTS'i tut.
        val kept = ordered.takeLast(MAX_DISMISSED_ANNOUNCEMENTS)
        prefs.edit().putStringSet(KEY_DISMISSED_ANNOUNCEMENTS, kept.toSet())
            .putString(KEY_DISMISSED_ORDER, JSONArray(kept).toString()).apply()
        // The banner is cleared locally before the network call, so it disappears even if marking
        // it read fails.
        _state.update { it.copy(announcement = null) }
        // Kapatılan duyuruyu okunmuş say.
        markNotificationRead(id)
    }

    /**
     * A missing or corrupt order list yields an empty list, so every stored id is then treated as
     * unordered and oldest.
     */
    private fun dismissedOrder(): List<String> = runCatching {
        val arr = JSONArray(prefs.getString(KEY_DISMISSED_ORDER, null) ?: "[]")
        List(arr.length()) { arr.getString(it) }
    }.getOrDefault(emptyList())

    /** Hesap uyarısını temizler ve temizlenen uyarıyı döndürür. */
    fun dismissNoticeAndSignOut(): AccountNotice? {
        val notice = _state.value.notice
        _state.update { it.copy(notice = null) }
        return notice
    }

    private companion object {
        const val PREFS_NAME = "app_control"
        const val KEY_INSTALL_ID = "install_id"
        const val KEY_DISMISSED_ANNOUNCEMENTS = "dismissed_announcements"
        const val MAX_DISMISSED_ANNOUNCEMENTS = 50
        const val KEY_DISMISSED_ORDER = "dismissed_announcements_order"
        const val KEY_SESSION_STARTED_AT = "session_started_at"
        /**
         * One poll every 60 seconds while the app is in the foreground.
         */
        const val POLL_INTERVAL_MS = 60_000L
    }
}
