/*
 * Runs the settings screen from app start to link and unlink sync services, sign a cloud account
 * in by email or pairing code, push and restore a backup, connect home servers, switch profiles,
 * and open the about, donate and delete-account actions. Approval of device codes and pairing
 * happens through HTTP calls to the harness server, in the same way a user would approve on
 * another device. The state that matters is checked in two places: the preference stores and the
 * screen text. Some tests launch the app twice to show that state survives a restart.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.ui.test.hasText
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.test.core.app.ActivityScenario
import com.solnovex.iptv.MainActivity
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.screenText
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.testing.AppHarness.waitFor
import com.solnovex.iptv.ui.components.SidebarItem
import com.solnovex.iptv.util.SKIP_PROFILE_SELECTION_KEY
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Accounts, cloud backup, home server, profiles, about and support in settings, from the app's start. */
class SettingsAccountsTest : SettingsTestBase("Linked Accounts") {
    /** The code the open sign-in dialog shows ("Code: X"). */
    private fun shownCode(): String {
        // Waits for the dialog first, because reading the screen text too early would find no code
        // and the non-null assertion would throw.
        waitText("Code: ", substring = true)
        val text = compose.screenText()
        // Only uppercase letters, digits and hyphens are captured after the "Code: " prefix; the
        // first match is used.
        return Regex("Code: ([A-Z0-9-]+)").find(text)!!.groupValues[1]
    }

    /** Approves a pending sign-in on the stand-in, as the user does on the service's page. */
    private fun approve(kind: String, code: String, user: String? = null): Boolean = runCatching {
        // The user parameter is added only when one is given; any failure, such as a network
        // error, yields false through runCatching.
        java.net.URL("${AppHarness.serverUrl}/_standin/approve?kind=$kind&code=$code" + (user?.let { "&user=$it" } ?: "")).readText().contains("true")
    }.getOrDefault(false)

    @Test
    fun traktAndSimklLinkByDeviceCode_cancelDisconnect_simklWrite_linkedAfterRestart() {
        AppHarness.serverUrl
        openOnTv().use { scenario ->
            // Trakt: the QR dialog shows the code; cancelled, then linked once the code is approved.
            click("Trakt.tv")
            shownCode()
            AppHarness.screenshot(scenario.activity(), "settings-trakt-qr")
            click("Cancel")
            compose.waitFor("qr closed") { !compose.shows("Code: ", substring = true) }
            click("Trakt.tv")
            // Trakt links only after approval of the code shown in the reopened dialog; the code
            // from the cancelled dialog is not used.
            assertTrue(approve("trakt", shownCode()))
            waitText("Trakt connected successfully")
            // Simkl: approved PIN, then its write toggle off.
            click("Track watchlist and watched history on SIMKL")
            assertTrue(approve("simkl", shownCode()))
            // hasText matches whole text by default, so a count of 2 means both services show
            // CONNECTED.
            compose.waitFor("simkl linked") { compose.onAllNodes(hasText("CONNECTED")).fetchSemanticsNodes().size == 2 }
            click("Also push watchlist", substring = true)
            // The toggle is confirmed through the stored preference, which becomes false.
            compose.waitFor("write off") { stored(booleanPreferencesKey("simkl_write_enabled")) == false }
        }
        // After a restart both still show linked; then both are disconnected.
        openOnTv().use {
            // The second launch has no reset, so both links come from the stored state.
            compose.waitFor("linked") { compose.onAllNodes(hasText("CONNECTED")).fetchSemanticsNodes().size == 2 }
            click("Trakt.tv")
            click("Disconnect")
            waitText("Trakt disconnected")
            click("Track watchlist and watched history on SIMKL")
            click("Disconnect")
            // An exact match on "CONNECT" does not count the "CONNECTED" labels, so 2 means both
            // services are unlinked.
            compose.waitFor("unlinked") { compose.onAllNodes(hasText("CONNECT")).fetchSemanticsNodes().size == 2 }
        }
    }

    /**
     * Opens settings from the phone's home screen and waits for the accounts heading; the caller
     * closes the returned scenario.
     */
    private fun openOnPhone(): ActivityScenario<MainActivity> {
        val scenario = AppHarness.launch(AppHarness.Device.PHONE)
        click("Settings")
        waitText("Linked Accounts")
        return scenario
    }

    @Test
    fun cloudAccountByEmailOnPhoneAndByPairingOnTv_createRestoreSignOut_profilePrompt() {
        openOnPhone().use { scenario ->
            // A new account: nothing to restore yet; the local state becomes its backup.
            click("G-Cloud Sign-in")
            fill("job2@example.com", "job2-pass")
            AppHarness.screenshot(scenario.activity(), "settings-cloud-email")
            click("Create")
            // A new account has no backup to restore, so the dialog says so and offers to switch
            // instead.
            waitText("No cloud backup found")
            waitText("SWITCH")
            click("Cancel")
            waitText("job2@example.com")
            click("job2@example.com")
            click("Disconnect")
            waitText("Signed out")
            waitText("G-Cloud Sign-in")
        }
        // TV: the pairing code, approved on the stand-in, signs the same account in and its backup comes back.
        openOnTv().use { scenario ->
            click("G-Cloud Sign-in")
            val code = shownCode()
            AppHarness.screenshot(scenario.activity(), "settings-cloud-pairing")
            // The account created on the phone is named in the approval, so the TV signs into it
            // and restores the backup saved there.
            assertTrue(approve("tv", code, "job2@example.com"))
            waitText("Cloud restore complete")
            // Switching after the restore opens the profile chooser.
            click("SWITCH")
            waitText("Who's watching?")
        }
    }

    @Test
    fun cloudBackupPushedAndPulledWithProgress_restoredSettingsAndProfilesShow() {
        // Two profiles exist before the backup, so the restore can later bring back the one that
        // gets removed.
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF), Profile("p2", "Bo", 0xFF33AA66))
        openOnPhone().use { scenario ->
            click("G-Cloud Sign-in")
            fill("job3@example.com", "job3-pass")
            click("Create")
            waitText("SWITCH")
            click("Cancel")
            // 12-hour clock, pushed to the backup; the row shows the push running, then done.
            click("Interface")
            click("Clock Format")
            click("12-hour")
            click("Accounts")
            click("Sync Now")
            waitText("Cloud sync complete")
            waitText("Done")
            // The local state is lost (the clock back to 24-hour, the second profile gone); the restore brings both back.
            val clock = androidx.datastore.preferences.core.stringPreferencesKey("profile_p1_clock_format")
            // The stored value is "12h", so the push is known to carry the changed setting.
            assertEquals("12h", stored(clock))
            // Overwriting the clock and leaving only the first profile stands for lost local
            // state; the restore must bring back both.
            AppHarness.seedSettings { it[clock] = "24h" }
            AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF))
            click("Restore Settings")
            waitText("Cloud restore complete")
            // The restore is checked in the store first, then on screen.
            compose.waitFor("clock restored") { stored(clock) == "12h" }
            click("Interface")
            waitText("12-hour")
            AppHarness.screenshot(scenario.activity(), "settings-cloud-restored")
            click("Profiles")
            click("Switch Profile")
            waitText("Who's watching?")
            waitText("Bo")
        }
    }

    @Test
    fun homeServerJellyfinAndPlex_connectTestRefreshChooseLibrariesDisconnect() {
        openOnTv().use { scenario ->
            click("Home Server")
            click("Connect")
            // A wrong password shows the failure message, and the dialog can be reopened for a
            // second try.
            fill("$base/jellyfin", "jelly", "wrong")
            click("OK")
            waitText("Connection failed")
            click("Connect")
            fill("$base/jellyfin", "jelly", "jelly-pass")
            click("OK")
            waitText("Connected")
            // The server's libraries, each shown in the library screen unless switched off.
            waitText("Films")
            waitText("items", substring = true)
            click("Test Connection")
            waitText("Connected successfully")
            click("Refresh Libraries")
            click("Shows")
            // Turning a library off records an entry ending in its id in the hidden-libraries set;
            // an empty store counts as no match.
            compose.waitFor("library hidden") { stored(androidx.datastore.preferences.core.stringSetPreferencesKey("home_server_hidden_libraries")).orEmpty().any { it.endsWith("/lib-shows") } }
            AppHarness.screenshot(scenario.activity(), "settings-home-server")
            click("Disconnect")
            waitText("Not connected")
            // Plex signs in through plex.tv.
            click("Server Type")
            // Two clicks on the type row leave it set to PLEX.
            click("Server Type")
            waitText("PLEX")
            click("Connect")
            fill("$base/plex/server", "plexuser", "plex-pass")
            click("OK")
            waitText("TV Shows")
            click("Disconnect")
            waitText("Not connected")
        }
    }

    @Test
    fun skipProfileSelectionAtStart_switchProfileFromSettings() {
        AppHarness.seedProfiles(Profile("p1", "Ada", 0xFF3366FF), Profile("p2", "Bo", 0xFF33AA66))
        openOnTv().use {
            click("Profiles")
            click("Skip Profile Selection")
            // Turning the option off is checked by the stored key becoming false, before the next
            // launch reads it.
            compose.waitFor("skip off") { stored(SKIP_PROFILE_SELECTION_KEY) == false }
        }
        // The next start asks who is watching; from settings the profile is switched.
        AppHarness.launch().use { scenario ->
            waitText("Who's watching?")
            AppHarness.screenshot(scenario.activity(), "profiles-at-start")
            click("Ada")
            waitText("Trending Movies")
            topBar(SidebarItem.SETTINGS)
            click("Profiles")
            click("Switch Profile")
            click("Bo")
            compose.waitFor("profile switched") { stored(androidx.datastore.preferences.core.stringPreferencesKey("active_profile_id")) == "p2" }
            waitText("Trending Movies")
        }
    }

    @Test
    fun aboutLinksOpenTheirAddresses_versionShown() {
        openOnTv().use { scenario ->
            click("About")
            waitText("Version: ${com.solnovex.iptv.BuildConfig.VERSION_NAME}", substring = true)
            AppHarness.screenshot(scenario.activity(), "settings-about")
            val app = shadowOf(scenario.activity().application)
            listOf("Privacy Policy" to com.solnovex.iptv.BuildConfig.PRIVACY_POLICY_URL, "Terms of Service" to com.solnovex.iptv.BuildConfig.TERMS_URL,
                "WhatsApp Support" to com.solnovex.iptv.BuildConfig.WHATSAPP_SUPPORT_URL).forEach { (row, url) ->
                click(row)
                // nextStartedActivity returns the intents started by the app in order, so each
                // click is matched with its own view intent.
                val intent = app.nextStartedActivity
                assertEquals(row, android.content.Intent.ACTION_VIEW, intent?.action)
                assertEquals(row, url, intent?.dataString)
            }
            // Delete-account sits with the signed-in account.
            click("Accounts")
            click("G-Cloud Sign-in")
            // Delete Account appears only with a signed-in account, so a pairing approval signs
            // one in first.
            assertTrue(approve("tv", shownCode(), "viewer@example.com"))
            waitText("SWITCH")
            click("Cancel")
            click("Delete Account")
            // The delete action opens its address with a view intent, which is checked by its
            // data.
            assertEquals(com.solnovex.iptv.BuildConfig.DELETE_ACCOUNT_URL, app.nextStartedActivity?.dataString)
        }
    }

    @Test
    fun donateListsTheStoreProducts_purchaseRefusedUnpaid() {
        openOnTv().use { scenario ->
            click("About")
            click("Donate & Support")
            waitText("Small support · $1.99")
            listOf("Medium support · $4.99", "Large support · $9.99", "Biggest support · $19.99").forEach { waitText(it) }
            AppHarness.screenshot(scenario.activity(), "settings-donate")
            click("Medium support · $4.99")
            waitText("Something went wrong. Please try again.")
            // The server's purchase log must show the medium product with an UNPAID state.
            val attempts = java.net.URL("${AppHarness.serverUrl}/billing/purchases").readText()
            assertTrue(attempts, attempts.contains("support_medium") && attempts.contains("UNPAID"))
        }
    }

    @Test
    fun rules_cloudSignInRefusesBlankFieldsWrongPasswordAndATakenAddress() {
        openOnPhone().use {
            click("G-Cloud Sign-in")
            click("Sign In")
            // Each check runs in order: blank email, then blank password, then a wrong password,
            // then creating an account that already exists.
            waitText("Email is required")
            fill("viewer@example.com", "")
            click("Sign In")
            waitText("Password is required")
            fill("viewer@example.com", "wrong-pass")
            click("Sign In")
            waitText("Invalid login credentials", substring = true)
            click("Create")
            waitText("User already registered", substring = true)
            // Sync Now appears only when signed in, so its absence shows that no refused attempt
            // signed the user in.
            assertFalse(compose.shows("Sync Now"))
        }
    }
}
