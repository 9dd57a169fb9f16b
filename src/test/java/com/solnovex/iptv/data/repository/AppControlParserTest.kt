/*
 * Checks AppControlParser.parse, which turns a control response into an AppControlState and a
 * startSessionNow request. The state holds flags, an account notice, an unread count, an
 * announcement, maintenance and a version gate. Parsing weighs the response against sign-in
 * status, session start, the previous state and the dismissed announcement ids.
 */
package com.solnovex.iptv.data.repository

import android.app.Application
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppControlParserTest {
    private val blocked = AccountNotice(AccountNoticeKind.BLOCKED, "old")

    /**
     * Defaults: signed in, session started at 1000 ms, an empty previous state and nothing
     * dismissed.
     */
    private fun parse(
        json: String,
        authenticated: Boolean = true,
        sessionStartedAt: Long = 1000L,
        previous: AppControlState = AppControlState(),
        dismissed: Set<String> = emptySet(),
    ) = AppControlParser.parse(JSONObject(json), authenticated, sessionStartedAt, previous, dismissed)

    @Test
    fun flagsSplitOnRealBooleansOnly() {
        // Only JSON booleans count: true goes to flags and false to disabledFeatures, while the
        // string and the number are dropped from both.
        val state = parse("""{"flags":{"a":true,"b":false,"c":"true","d":1}}""").state
        assertEquals(mapOf("a" to true), state.flags)
        assertEquals(setOf("b"), state.disabledFeatures)
    }

    @Test
    fun accountStatusAndForceLogout() {
        // A status notice wins over a later forceLogoutAfter and keeps its message.
        assertEquals(AccountNotice(AccountNoticeKind.SUSPENDED, "why"),
            parse("""{"account":{"status":"suspended","message":"why","forceLogoutAfter":5000}}""").state.notice)
        // device_revoked maps to DEVICE_REMOVED, and its message is dropped.
        assertEquals(AccountNotice(AccountNoticeKind.DEVICE_REMOVED, null),
            parse("""{"account":{"status":"device_revoked","message":"x"}}""").state.notice)
        // With an active status, a forceLogoutAfter of 1500, after the session start of 1000,
        // gives FORCE_LOGOUT.
        assertEquals(AccountNotice(AccountNoticeKind.FORCE_LOGOUT, null),
            parse("""{"account":{"status":"active","forceLogoutAfter":1500}}""").state.notice)
        // A stamp at or before the session start, or a null one, gives no notice.
        assertNull(parse("""{"account":{"forceLogoutAfter":1000}}""").state.notice)
        assertNull(parse("""{"account":{"forceLogoutAfter":null}}""").state.notice)
        // No session yet: force-logout is skipped and a session is asked for.
        val noSession = parse("""{"account":{"forceLogoutAfter":1500}}""", sessionStartedAt = 0L)
        assertNull(noSession.state.notice)
        assertTrue(noSession.startSessionNow)
        assertFalse(parse("""{"account":{}}""").startSessionNow)
    }

    @Test
    fun silentResponseKeepsPreviousNoticeAndUnreadWhileSignedIn() {
        val previous = AppControlState(notice = blocked, unreadNotifications = 4)
        // The forceLogoutAfter of 10 predates the session, and the response has no status or
        // notifications. So while signed in, the old notice and count are kept.
        val kept = parse("""{"account":{"forceLogoutAfter":10}}""", previous = previous).state
        assertEquals(blocked, kept.notice)
        assertEquals(4, kept.unreadNotifications)
        // A given unread count replaces the old one.
        assertEquals(2, parse("""{"notifications":{"unread":2}}""", previous = previous).state.unreadNotifications)
        // When signed out, the notice, the unread count and the announcement are all cleared, even
        // though the response carries them.
        val signedOut = parse(
            """{"account":{"status":"blocked"},"notifications":{"unread":2,"popup":{"id":"1","title":"t","body":"b"}}}""",
            authenticated = false, previous = previous,
        ).state
        assertNull(signedOut.notice)
        assertEquals(0, signedOut.unreadNotifications)
        assertNull(signedOut.announcement)
    }

    @Test
    fun announcementNeedsIdTitleBodyAndNoDismissal() {
        fun popup(p: String, dismissed: Set<String> = emptySet()) =
            parse("""{"notifications":{"popup":$p}}""", dismissed = dismissed).state.announcement
        // A null link becomes null; a dismissed id, a blank title or a null body drops the popup.
        assertEquals(AppAnnouncement("1", "t", "b", null), popup("""{"id":"1","title":"t","body":"b","link":null}"""))
        assertNull(popup("""{"id":"1","title":"t","body":"b"}""", setOf("1")))
        assertNull(popup("""{"id":"1","title":" ","body":"b"}"""))
        assertNull(popup("""{"id":"1","title":"t","body":null}"""))
    }

    @Test
    fun maintenanceAndVersionGateTextTreatsNullAsMissing() {
        // A null message reads as no message, and the gate's absent message is null as well.
        val state = parse("""{"maintenance":{"enabled":true,"message":null},"versionGate":{"blocked":true,"updateUrl":"u"}}""").state
        assertEquals(MaintenanceState(true, null), state.maintenance)
        assertEquals(VersionGateState(blocked = true, message = null, updateUrl = "u"), state.versionGate)
        // With no maintenance key, the default MaintenanceState results.
        assertEquals(MaintenanceState(), parse("{}").state.maintenance)
    }
}
