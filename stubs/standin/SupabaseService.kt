// Stand-in for the app's Supabase project (served under /supabase/): GoTrue auth (/auth/v1: signup,
// token with password / refresh_token / id_token grants, user, recover, logout), the edge functions
// the app calls (/functions/v1: auth-email-check, app-blocked-check, app-control, app-notifications,
// app-telemetry, tv-auth-start, tv-auth-status) and the TV sign-in approval page (/supabase/tv).
// Accounts come from data/accounts.json, app settings and notifications from data/app.json; tests
// change the app settings and read the telemetry posts taken through control() (/_standin/app).
package com.solnovex.standin

import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

internal const val SUPABASE_ANON_KEY = "standin-anon-key"

internal class SupabaseService(private val server: StandInServer) {
    private val d = server.data

    inner class User(data: JsonObject) {
        val id: String = data.str("id") ?: UUID.randomUUID().toString()
        @Volatile var email: String = data.str("email")!!
        @Volatile var password: String = data.str("password") ?: ""
        val created: Long = parseTime(data.str("created")) ?: nowMs()
        val banned = data.bool("banned")
        val reason: String? = data.str("reason")
        val status: String? = data.str("status")
        val message: String? = data.str("message")
        val forceLogoutAfter: Long = parseTime(data.str("forceLogoutAfter")) ?: data.long("forceLogoutAfter") ?: 0L
        @Volatile var metadata: JsonObject = data.objOrNull("metadata") ?: obj("name" to data.str("name"))
        @Volatile var lastSignIn: Long? = null
        @Volatile var updated: Long = created
        @Volatile var recoverySentAt: Long? = null
    }

    private class TvCode(val deviceCode: String, val userCode: String, val expiresAt: Long) {
        @Volatile var approved: SupabaseService.User? = null
        @Volatile var used = false
    }

    val users = CopyOnWriteArrayList(d.accounts.objs("supabase").map { User(it) })
    private val refreshTokens = ConcurrentHashMap<String, Pair<User, String>>()
    private val revokedSessions: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val readNotifications = ConcurrentHashMap<String, MutableSet<String>>()
    private val tvCodes = ConcurrentHashMap<String, TvCode>()
    private val telemetryPosts = CopyOnWriteArrayList<JsonObject>()
    private val telemetryRefused = AtomicInteger()
    private val appDefaults = d.app.deepCopy()

    private fun byEmail(email: String?) = users.firstOrNull { it.email.equals(email?.trim(), ignoreCase = true) }

    /** The user a Supabase access token signed here belongs to, while its session is not signed out. */
    fun userOf(token: String?): User? = Jwt.verify(token)?.takeIf { it.str("session_id") !in revokedSessions }
        ?.let { claims -> users.firstOrNull { it.id == claims.str("sub") } }

    /** Checks the `apikey` header; answers 401 and returns false when it is missing or wrong. */
    fun apiKeyOk(c: Call): Boolean {
        val key = c.header("apikey")
        if (key == SUPABASE_ANON_KEY) return true
        c.json(401, obj("message" to if (key == null) "No API key found in request" else "Invalid API key",
            "hint" to "Double check your Supabase `anon` or `service_role` API key."))
        return false
    }

    // ── GoTrue ──────────────────────────────────────────────────────────────

    private fun authError(c: Call, status: Int, code: String, message: String) = c.json(status, obj(
        "code" to status, "error_code" to code, "msg" to message, "error" to code, "error_description" to message))

    /**
     * email_confirmed_at and confirmed_at are always the creation time, and a banned user always
     * gets the same far-off banned_until; GoTrue reports when the email was actually confirmed and
     * the ban's real end.
     */
    fun userJson(u: User): JsonObject = obj(
        "id" to u.id, "aud" to "authenticated", "role" to "authenticated", "email" to u.email,
        "email_confirmed_at" to iso(u.created), "phone" to "", "confirmed_at" to iso(u.created),
        "recovery_sent_at" to u.recoverySentAt?.let(::iso), "last_sign_in_at" to u.lastSignIn?.let(::iso),
        "app_metadata" to obj("provider" to "email", "providers" to listOf("email")), "user_metadata" to u.metadata,
        "identities" to listOf(obj(
            "identity_id" to UUID.nameUUIDFromBytes(u.id.toByteArray()).toString(), "id" to u.id, "user_id" to u.id,
            "identity_data" to obj("email" to u.email, "email_verified" to true, "sub" to u.id), "provider" to "email",
            "last_sign_in_at" to u.lastSignIn?.let(::iso), "created_at" to iso(u.created), "updated_at" to iso(u.updated), "email" to u.email,
        )),
        "created_at" to iso(u.created), "updated_at" to iso(u.updated), "is_anonymous" to false,
    ).also { if (u.banned) it.addProperty("banned_until", "2999-12-31T00:00:00.000Z") }

    private fun session(u: User, sessionId: String = UUID.randomUUID().toString()): JsonObject {
        val now = nowMs()
        u.lastSignIn = now
        val exp = now / 1000 + 3600
        val access = Jwt.sign(obj(
            "aud" to "authenticated", "exp" to exp, "iat" to now / 1000, "iss" to "${server.url}/supabase/auth/v1",
            "sub" to u.id, "email" to u.email, "phone" to "", "app_metadata" to obj("provider" to "email", "providers" to listOf("email")),
            "user_metadata" to u.metadata, "role" to "authenticated", "aal" to "aal1", "session_id" to sessionId, "is_anonymous" to false,
        ))
        val refresh = randomCode(16, "abcdefghijklmnopqrstuvwxyz0123456789")
        refreshTokens[refresh] = u to sessionId
        return obj("access_token" to access, "token_type" to "bearer", "expires_in" to 3600, "expires_at" to exp,
            "refresh_token" to refresh, "user" to userJson(u))
    }

    private val authRoutes = Routes().apply {
        // Signup returns a signed-in session at once and sends no mail, as GoTrue does only with
        // email confirmation turned off; with confirmation on, GoTrue mails a link and returns no
        // session.
        post("signup") {
            val body = jsonObj()
            val email = body.str("email")?.trim().orEmpty()
            val password = body.str("password").orEmpty()
            if (!emailRegex.matches(email)) return@post authError(this, 400, "validation_failed", "Unable to validate email address: invalid format")
            if (password.length < 6) return@post authError(this, 422, "weak_password", "Password should be at least 6 characters.")
            if (byEmail(email) != null) return@post authError(this, 422, "user_already_exists", "User already registered")
            val user = User(obj("email" to email, "password" to password, "metadata" to (body.objOrNull("data") ?: obj())))
            users += user
            json(200, session(user))
        }
        post("token") { token(this) }
        get("user") {
            val u = userOf(bearer) ?: return@get authError(this, 401, "bad_jwt", "invalid JWT: unable to parse or verify signature, token is expired or invalid")
            json(200, userJson(u))
        }
        put("user") {
            val u = userOf(bearer) ?: return@put authError(this, 401, "bad_jwt", "invalid JWT: unable to parse or verify signature, token is expired or invalid")
            val body = jsonObj()
            body.str("email")?.trim()?.let { email ->
                if (!emailRegex.matches(email)) return@put authError(this, 400, "validation_failed", "Unable to validate email address: invalid format")
                if (byEmail(email)?.let { it !== u } == true) return@put authError(this, 422, "email_exists", "A user with this email address has already been registered")
                // The new email takes effect at once, with no confirmation mail, whereas GoTrue
                // with email confirmation on keeps the old address until the change is confirmed.
                u.email = email
            }
            body.str("password")?.let { pw ->
                if (pw.length < 6) return@put authError(this, 422, "weak_password", "Password should be at least 6 characters.")
                if (pw == u.password) return@put authError(this, 422, "same_password", "New password should be different from the old password.")
                u.password = pw
            }
            body.objOrNull("data")?.let { data -> u.metadata = u.metadata.deepCopy().also { m -> data.entrySet().forEach { (k, v) -> m.add(k, v) } } }
            u.updated = nowMs()
            json(200, userJson(u))
        }
        post("recover") {
            // Recovery sends no mail here and only records recoverySentAt, which later shows in
            // userJson; an unknown email still gets an empty 200, as in GoTrue.
            byEmail(jsonObj().str("email"))?.recoverySentAt = nowMs()
            json(200, obj())
        }
        post("logout") {
            val claims = Jwt.verify(bearer) ?: return@post authError(this, 401, "bad_jwt", "invalid JWT")
            val sessionId = claims.str("session_id")
            when (q("scope") ?: "global") {
                "local" -> revoke { it.second == sessionId }
                "others" -> revoke { it.first.id == claims.str("sub") && it.second != sessionId }
                else -> revoke { it.first.id == claims.str("sub") }
            }
            send(204, null, null)
        }
    }

    private fun revoke(which: (Pair<User, String>) -> Boolean) {
        refreshTokens.entries.removeIf { (_, v) -> which(v).also { hit -> if (hit) revokedSessions += v.second } }
    }

    private fun token(c: Call) {
        val body = c.jsonObj()
        when (c.q("grant_type")) {
            "password" -> {
                val u = byEmail(body.str("email"))?.takeIf { it.password == body.str("password") }
                    ?: return authError(c, 400, "invalid_credentials", "Invalid login credentials")
                if (u.banned) return authError(c, 400, "user_banned", "User is banned")
                c.json(200, session(u))
            }
            "refresh_token" -> {
                val (u, sessionId) = body.str("refresh_token")?.let(refreshTokens::remove)
                    ?: return authError(c, 400, "refresh_token_not_found", "Invalid Refresh Token: Refresh Token Not Found")
                if (u.banned) return authError(c, 400, "user_banned", "User is banned")
                c.json(200, session(u, sessionId))
            }
            "id_token" -> {
                // The id_token is not checked as a Google token: its exact string is looked up in
                // accounts' googleIdTokens to get an email. GoTrue verifies the token's signature
                // with the provider and can sign up an email it has not seen, where this stub
                // answers bad_oauth_callback.
                val email = body.str("id_token")?.let { d.accounts.objOrNull("googleIdTokens")?.str(it) }
                val u = byEmail(email) ?: return authError(c, 400, "bad_oauth_callback", "Bad ID token")
                if (u.banned) return authError(c, 400, "user_banned", "User is banned")
                c.json(200, session(u))
            }
            else -> authError(c, 400, "unsupported_grant_type", "unsupported_grant_type")
        }
    }

    fun auth(c: Call, rest: String) {
        if (!apiKeyOk(c)) return
        if (!authRoutes.dispatch(c, rest)) authError(c, 404, "not_found", "Not found")
    }

    // ── edge functions ──────────────────────────────────────────────────────

    fun function(c: Call, name: String) {
        if (!apiKeyOk(c)) return
        val bearer = c.bearer ?: return c.json(401, obj("code" to 401, "message" to "Missing authorization header"))
        val user = if (bearer == SUPABASE_ANON_KEY) null else userOf(bearer) ?: return c.json(401, obj("code" to 401, "message" to "Invalid JWT"))
        val body = c.jsonObj()
        when (name) {
            "auth-email-check" -> {
                val email = body.str("email")?.trim().orEmpty()
                val valid = emailRegex.matches(email)
                c.json(200, obj("valid" to valid, "exists" to (valid && byEmail(email) != null)))
            }
            "app-blocked-check" -> {
                val u = byEmail(body.str("email"))
                val install = body.str("installId")?.let { d.accounts.objOrNull("blockedInstallIds")?.str(it) }
                c.json(200, when {
                    u?.banned == true -> obj("blocked" to true, "reason" to u.reason)
                    install != null -> obj("blocked" to true, "reason" to install)
                    else -> obj("blocked" to false, "reason" to null)
                })
            }
            "app-control" -> c.json(200, appControl(body, user))
            "app-notifications" -> notifications(c, body, user ?: return c.json(401, obj("code" to 401, "message" to "Sign-in required")))
            "app-telemetry" -> {
                if (body.str("installId").isNullOrBlank()) return c.json(400, obj("error" to "installId required"))
                if (d.app.bool("telemetryUnavailable")) {
                    telemetryRefused.incrementAndGet()
                    return c.json(503, obj("error" to "collector unavailable"))
                }
                val accepted = body.arr("events").size() + body.arr("sessions").size()
                telemetryPosts += body
                c.json(200, obj("disabled" to d.app.bool("telemetryDisabled"), "accepted" to accepted))
            }
            "tv-auth-start" -> {
                val code = TvCode(randomToken(24), randomCode(4) + "-" + randomCode(4), nowMs() + 600_000)
                tvCodes[code.deviceCode] = code
                c.json(200, obj("device_code" to code.deviceCode, "user_code" to code.userCode,
                    "verification_url" to "${server.url}/supabase/tv?code=${code.userCode}", "expires_in" to 600, "interval" to 3))
            }
            "tv-auth-status" -> c.json(200, tvStatus(body.str("device_code")))
            else -> c.json(404, obj("code" to "NOT_FOUND", "message" to "Requested function was not found"))
        }
    }

    /**
     * Test control (/_standin/app): POST sets the app settings given in its JSON body (maintenance,
     * minVersionCode, flags, telemetryDisabled, telemetryUnavailable ...), DELETE restores
     * data/app.json's and forgets the telemetry posts and read marks; each answers the settings, the
     * posts taken, the number refused and the EPG pack files served.
     */
    fun control(c: Call) {
        synchronized(d.app) {
            when (c.method) {
                "POST" -> c.jsonObj().entrySet().forEach { (k, v) -> d.app.add(k, v) }
                "DELETE" -> {
                    appDefaults.entrySet().forEach { (k, v) -> d.app.add(k, v.deepCopy()) }
                    d.app.keySet().retainAll(appDefaults.keySet())
                    telemetryPosts.clear()
                    telemetryRefused.set(0)
                    server.epgPacks.served.set(0)
                    readNotifications.clear()
                }
            }
            c.json(200, obj("app" to d.app.deepCopy(), "telemetry" to telemetryPosts.toList(), "telemetryRefused" to telemetryRefused.get(),
                "epgPacksServed" to server.epgPacks.served.get()))
        }
    }

    private fun notificationList(): List<JsonObject> =
        d.app.objs("notifications").sortedByDescending { parseTime(it.str("created")) ?: 0L }

    private fun appControl(body: JsonObject, user: User?): JsonObject = synchronized(d.app) {
        val versionCode = body.int("versionCode") ?: 0
        val gate = versionCode < (d.app.int("minVersionCode") ?: 0)
        val maintenance = d.app.objOrNull("maintenance")
        val read = user?.let { readNotifications[it.id] }.orEmpty()
        val unread = if (user == null) emptyList() else notificationList().filter { it.str("id") !in read }
        obj(
            "maintenance" to obj("enabled" to (maintenance?.bool("enabled") ?: false), "message" to maintenance?.str("message")),
            "versionGate" to obj("blocked" to gate, "message" to if (gate) d.app.str("versionGateMessage") else null,
                "updateUrl" to if (gate) d.app.str("updateUrl") else null),
            "account" to user?.let { u ->
                obj("status" to when { u.banned -> "blocked"; else -> u.status ?: "active" },
                    "message" to (u.message ?: u.reason), "forceLogoutAfter" to u.forceLogoutAfter)
            },
            "notifications" to obj("unread" to unread.size, "popup" to unread.firstOrNull { it.bool("popup") }?.let {
                obj("id" to it.str("id"), "title" to it.str("title"), "body" to it.str("body"), "link" to it.str("link"))
            }),
            "flags" to (d.app.objOrNull("flags") ?: obj()),
        )
    }

    private fun notifications(c: Call, body: JsonObject, user: User) {
        val read = readNotifications.getOrPut(user.id) { ConcurrentHashMap.newKeySet() }
        val all = notificationList()
        when (body.str("action")) {
            "list" -> c.json(200, obj(
                "items" to all.map {
                    obj("id" to it.str("id"), "title" to it.str("title"), "body" to it.str("body"), "createdAt" to it.str("created"),
                        "link" to it.str("link"), "read" to (it.str("id") in read))
                },
                "unread" to all.count { it.str("id") !in read },
            ))
            "read" -> {
                val id = body.str("id")
                val known = all.any { it.str("id") == id }
                if (known) read += id!!
                c.json(200, obj("ok" to known))
            }
            "read_all" -> { all.mapNotNull { it.str("id") }.forEach { read += it }; c.json(200, obj("ok" to true)) }
            else -> c.json(400, obj("error" to "unknown action"))
        }
    }

    private fun tvStatus(deviceCode: String?): JsonObject {
        val code = deviceCode?.let(tvCodes::get) ?: return obj("status" to "invalid")
        synchronized(code) {
            if (code.used || code.expiresAt <= nowMs()) return obj("status" to "expired")
            val u = code.approved ?: return obj("status" to "pending")
            code.used = true
            val s = session(u)
            return obj("status" to "approved", "access_token" to s.str("access_token"), "refresh_token" to s.str("refresh_token"), "email" to u.email)
        }
    }

    /** Test control: approves TV code [userCode] for the account [email] (default: the first not banned). */
    fun approveTv(userCode: String, email: String?): Boolean {
        val code = tvCodes.values.firstOrNull { it.userCode.equals(userCode.trim(), true) && !it.used && it.expiresAt > nowMs() } ?: return false
        code.approved = users.firstOrNull { (email == null && !it.banned) || it.email.equals(email, true) } ?: return false
        return true
    }

    /** The page behind the TV code's verification_url: GET shows a form, POST checks the login. */
    fun tvPage(c: Call) {
        if (c.method == "POST") {
            val u = byEmail(c.param("email"))?.takeIf { it.password == c.param("password") }
                ?: return c.html(401, "Sign in on TV", "<p>Wrong email or password.</p>")
            if (u.banned) return c.html(403, "Sign in on TV", "<p>This account is blocked.</p>")
            if (!approveTv(c.param("code") ?: "", u.email)) return c.html(404, "Sign in on TV", "<p>Unknown or expired code.</p>")
            return c.html(200, "Sign in on TV", "<p>Your TV is now signed in as ${esc(u.email)}.</p>")
        }
        c.html(200, "Sign in on TV", formHtml("Enter the code shown on your TV and sign in.", "/supabase/tv",
            listOf("code" to c.q("code"), "email" to null, "password" to null)))
    }

    private companion object {
        val emailRegex = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
    }
}
