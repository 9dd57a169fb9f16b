/*
 * Turns a control-query JSON response into a new AppControlState by copying the previous state,
 * and also reports whether the caller should start the session now. parse reads the maintenance,
 * versionGate, account, notifications and flags objects. The account notice, unread count and
 * announcement apply only when authenticated. Some fields fall back to previous values when the
 * response leaves them out. The set of dismissed ids hides popups that were already closed.
 */
package com.solnovex.iptv.data.repository

import org.json.JSONObject

/**
 * Denetim sorgusu cevabını saf duruma çeviren mantık.
 */
object AppControlParser {

    /**
     * startSessionNow is true only for an authenticated account with an unrecognised status and a
     * sessionStartedAt of 0.
     */
    data class Parsed(val state: AppControlState, val startSessionNow: Boolean)

    /**
     * optString gives an empty string for a missing key, and blank values and the literal text
     * "null" both become null here.
     */
    private fun JSONObject.cleanText(key: String): String? =
        optString(key).takeIf { it.isNotBlank() && it != "null" }

    /**
     * Returns null when popup, id, title or body is missing, or when the id is in dismissed.
     */
    private fun parseAnnouncement(notifications: JSONObject?, dismissed: Set<String>): AppAnnouncement? {
        val popup = notifications?.optJSONObject("popup") ?: return null
        val id = popup.cleanText("id") ?: return null
        if (id in dismissed) return null
        return AppAnnouncement(
            id = id,
            title = popup.cleanText("title") ?: return null,
            body = popup.cleanText("body") ?: return null,
            link = popup.cleanText("link"),
        )
    }

    fun parse(
        response: JSONObject,
        authenticated: Boolean,
        sessionStartedAt: Long,
        previous: AppControlState,
        dismissedAnnouncementIds: Set<String> = emptySet(),
    ): Parsed {
        val maintenance = response.optJSONObject("maintenance")
        val versionGate = response.optJSONObject("versionGate")
        val account = response.optJSONObject("account")
        val notifications = response.optJSONObject("notifications")
        val flagsJson = response.optJSONObject("flags")

        // Bayrakları tek geçişte ayır: `true` olanlar flags'e, `false` olanlar
        // disabledFeatures'a.
        val flags = HashMap<String, Boolean>()
        // Both collections replace the previous ones entirely, so a key missing from this response
        // counts as neither enabled nor disabled.
        val disabledFeatures = HashSet<String>()
        flagsJson?.keys()?.forEach { key ->
            when (flagsJson.opt(key)) {
                true -> flags[key] = true
                false -> disabledFeatures += key
            }
        }

        // Hesap bildirimi (yalnız giriş yapılmışsa değerlendirilir):
        var startSessionNow = false
        // A missing account object gives no new notice, so an authenticated user keeps
        // previous.notice through the copy below.
        val accountNotice: AccountNotice? = if (!authenticated || account == null) {
            null
        } else {
            // Cihaz kaldırma açıklama taşımaz.
            when (account.optString("status")) {
                "blocked" -> AccountNotice(AccountNoticeKind.BLOCKED, account.cleanText("message"))
                "suspended" -> AccountNotice(AccountNoticeKind.SUSPENDED, account.cleanText("message"))
                "device_revoked" -> AccountNotice(AccountNoticeKind.DEVICE_REMOVED, null)
                else -> {
                    // Force-logout: damga oturum başlangıcıyla karşılaştırılır.
                    val forceLogoutAfter = when {
                        // An explicit JSON null counts as 0, so any session with sessionStartedAt
                        // above 0 passes the check below.
                        account.isNull("forceLogoutAfter") -> 0L
                        else -> account.optLong("forceLogoutAfter", 0L)
                    }
                    when {
                        // Oturum henüz başlamamış: şimdi başlatılması istenir.
                        sessionStartedAt == 0L -> {
                            // With sessionStartedAt 0, no notice is given whatever the stamp is.
                            // With a stamp of 500, a session start of 400 gives FORCE_LOGOUT and a
                            // start of 500 gives null.
                            startSessionNow = true
                            null
                        }
                        // Oturum damgadan sonra (ya da aynı anda) başlamış.
                        forceLogoutAfter <= sessionStartedAt -> null
                        else -> AccountNotice(AccountNoticeKind.FORCE_LOGOUT, null)
                    }
                }
            }
        }

        // Cevap bildirim vermezse, giriş yapılmışken önceki bildirim korunur.
        val state = previous.copy(
            notice = when {
                // Logging out always clears the notice. Maintenance and versionGate below are
                // rebuilt each time, so a missing object resets them to disabled instead of
                // keeping the previous values.
                !authenticated -> null
                else -> accountNotice ?: previous.notice
            },
            maintenance = MaintenanceState(
                enabled = maintenance?.optBoolean("enabled", false) == true,
                message = maintenance?.cleanText("message"),
            ),
            versionGate = VersionGateState(
                blocked = versionGate?.optBoolean("blocked", false) == true,
                message = versionGate?.cleanText("message"),
                updateUrl = versionGate?.cleanText("updateUrl"),
            ),
            // Sayı gelmezse önceki okunmamış sayısı korunur.
            unreadNotifications = when {
                // optInt falls back to the previous count when "unread" is missing or not numeric,
                // and a missing notifications object also keeps it.
                !authenticated -> 0
                else -> notifications?.optInt("unread", previous.unreadNotifications)
                    ?: previous.unreadNotifications
            },
            flags = flags,
            disabledFeatures = disabledFeatures,
            announcement = if (authenticated) parseAnnouncement(notifications, dismissedAnnouncementIds) else null,
        )

        // The state has no session field, so the caller has to act on startSessionNow itself.
        return Parsed(state, startSessionNow)
    }
}
