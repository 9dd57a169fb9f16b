/*
 * Drives the profile picker through the whole app on a phone-sized device, with finished
 * onboarding and two seeded profiles, Ada and Bo (avatar 7), before each test. Tests act through
 * visible text, the dialog's EditText and the on-screen PIN keys. They then check the outcome in
 * the settings DataStore: the profiles JSON list, decoded with Gson, and the active_profile_id
 * key. These reads take the first emitted value, so each one follows a wait for the screen to
 * change. The PIN removal is polled with waitFor instead.
 */
package com.solnovex.iptv.ui.screens.profile

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.data.repository.ProfilesType
import com.solnovex.iptv.testing.AppHarness
import com.solnovex.iptv.testing.AppHarness.activity
import com.solnovex.iptv.testing.AppHarness.shows
import com.solnovex.iptv.testing.AppHarness.waitFor
import com.solnovex.iptv.testing.AppHarness.waitForText
import com.solnovex.iptv.ui.screens.onboarding.ONBOARDING_STATE_DONE
import com.solnovex.iptv.ui.screens.onboarding.ONBOARDING_STATE_KEY
import com.solnovex.iptv.util.EnglishStrings
import com.solnovex.iptv.util.SKIP_PROFILE_SELECTION_KEY
import com.solnovex.iptv.util.settingsDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The profile picker, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileSelectionTest {
    /**
     * An empty compose rule hosts no content of its own; each test starts the activity with
     * AppHarness.launch, and the rule queries that activity's compose tree.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val s = EnglishStrings

    @Before
    fun seed() {
        // Stores are cleared first, so every test starts from exactly these two profiles.
        // Onboarding marked done lets the app open on the picker, which most tests wait for.
        AppHarness.resetStores()
        AppHarness.seedSettings { it[ONBOARDING_STATE_KEY] = ONBOARDING_STATE_DONE }
        AppHarness.seedProfiles(Profile("ada", "Ada", 0xFF3366FF), Profile("bo", "Bo", 0xFF2FD08A, avatarId = 7))
    }

    /**
     * Clicks the single node with exactly this text; it fails if none or several match.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /**
     * Decodes the profiles key's JSON with the ProfilesType token. The add test reads last(), so
     * it relies on a new profile being appended at the end.
     */
    private fun storedProfiles(): List<Profile> = runBlocking {
        Gson().fromJson(AppHarness.context.settingsDataStore.data.first()[stringPreferencesKey("profiles")], ProfilesType().type)
    }

    /**
     * Null while the key is unset.
     */
    private fun activeId(): String? = runBlocking {
        AppHarness.context.settingsDataStore.data.first()[stringPreferencesKey("active_profile_id")]
    }

    /** The phone top bar's profile button (the shell), labelled with the active profile's name. */
    private fun topBarProfile(name: String) =
        SemanticsMatcher("top bar profile $name") { it.config.getOrNull(SemanticsActions.OnClick)?.label == name }

    /** Types [text] into the name field (an EditText) of the open profile dialog. */
    private fun typeName(text: String) {
        // Depth-first search for the first EditText. A view that is one is returned; a group tries
        // its children in order; any other view yields null.
        fun find(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The latest dialog is the one the test just opened. waitForIdle lets the text change
        // settle before the next click.
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.setText(text)
        compose.waitForIdle()
    }

    /** The avatars of the open profile dialog, in picker order: 0 (none), 1, 2 ... */
    private fun pickAvatar(index: Int) =
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()) and hasParent(hasScrollToIndexAction()))[index].performClick()

    /**
     * Each character clicks its on-screen key, then OK is pressed, so "1234" is four digit clicks
     * and one OK.
     */
    private fun typePin(pin: String) {
        pin.forEach { click(it.toString()) }
        click(s.ok)
    }

    @Test
    fun choosingProfileOpensHomeWithItsData() {
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            compose.waitForText(s.whosWatching)
            AppHarness.screenshot(scenario.activity(), "profile-selection")
            click("Bo")
            // The top bar's profile button labelled Bo appears only once the shell is open for
            // that profile; the wait allows up to 10 s.
            compose.waitUntil(10_000) { compose.onAllNodes(topBarProfile("Bo")).fetchSemanticsNodes().isNotEmpty() }
            assertFalse(compose.shows(s.whosWatching))
            assertEquals("bo", activeId())
            // The Trakt repository's per-profile key name carries the chosen id, "bo".
            assertEquals("profile_bo_trakt_access_token", scenario.activity().traktRepository.get().accessTokenKey().name)
        }
    }

    @Test
    fun addEditAndDeleteProfile() {
        AppHarness.launch(AppHarness.Device.PHONE).use {
            compose.waitForText(s.whosWatching)
            click(s.addProfile)
            compose.waitForText(s.save)
            typeName("Cem")
            // In picker order index 0 is no avatar, so index 3 is stored as avatarId 3.
            pickAvatar(3)
            click(s.save)
            compose.waitForText("Cem")
            assertEquals(3, storedProfiles().last().avatarId)

            click(s.manageProfiles)
            click("Cem")
            compose.waitForText(s.editProfile)
            typeName("Cemil")
            pickAvatar(5)
            click(s.save)
            compose.waitForText("Cemil")
            // Editing keeps the profile in last place, with both the new name and the new avatar
            // saved.
            assertEquals("Cemil" to 5, storedProfiles().last().let { p -> p.name to p.avatarId })

            click("Cemil")
            compose.waitForText(s.editProfile)
            click(s.delete)
            compose.waitUntil(10_000) { !compose.shows("Cemil") }
            // After the delete, only the two seeded profiles remain, in their seeded order.
            assertEquals(listOf("Ada", "Bo"), storedProfiles().map { p -> p.name })
        }
    }

    @Test
    fun pinIsSetTwiceAndAskedBeforeOpening() {
        AppHarness.launch(AppHarness.Device.PHONE).use {
            compose.waitForText(s.whosWatching)
            click(s.manageProfiles)
            click("Bo")
            click(s.profilePinLockLabel)
            compose.waitForText(s.setProfilePin)
            typePin("1234")
            compose.waitForText(s.profileConfirmPin)
            // A confirmation that differs (1235) shows the mismatch notice. After OK, entering
            // 1234 once more shows the lock subtitle and stores the PIN.
            typePin("1235")
            compose.waitForText(s.profilePinMismatch)
            click(s.ok)
            typePin("1234")
            compose.waitForText(s.profilePinLockOnSubtitle, substring = true)
            assertEquals("1234", storedProfiles().first { p -> p.id == "bo" }.pin)

            click(s.cancel)
            click(s.done)
            click("Bo")
            compose.waitForText(s.enterPinToUnlock)
            // A wrong PIN shows the error and leaves Ada active; only the right one switches to
            // bo.
            typePin("9999")
            compose.waitForText(s.hiddenPinWrong)
            assertEquals("ada", activeId())
            typePin("1234")
            compose.waitUntil(10_000) { !compose.shows(s.whosWatching) }
            assertEquals("bo", activeId())
        }
    }

    @Test
    fun pinComesOffOnlyWithIt() {
        // Reseeds so Bo already has PIN 1234, replacing the profiles written in @Before.
        AppHarness.seedProfiles(Profile("ada", "Ada", 0xFF3366FF), Profile("bo", "Bo", 0xFF2FD08A, pin = "1234"))
        AppHarness.launch(AppHarness.Device.PHONE).use {
            compose.waitForText(s.whosWatching)
            click(s.manageProfiles)
            click("Bo")
            click(s.profilePinLockLabel)
            compose.waitForText(s.profileEnterPin)
            // Turning the lock off asks for the current PIN. A wrong entry keeps it stored, and
            // the right one clears it to null, which is polled because the write may land after
            // the screen changes.
            typePin("9999")
            compose.waitForText(s.hiddenPinWrong)
            assertEquals("1234", storedProfiles().first { p -> p.id == "bo" }.pin)
            typePin("1234")
            compose.waitFor("the PIN taken off") { storedProfiles().first { p -> p.id == "bo" }.pin == null }
        }
    }

    @Test
    fun skippedSelectionStartsHomeAndShellSwitchReturnsToIt() {
        // With selection skipped, the picker never shows and the shell opens straight for Ada.
        AppHarness.seedSettings { it[SKIP_PROFILE_SELECTION_KEY] = true }
        AppHarness.launch(AppHarness.Device.PHONE).use { scenario ->
            compose.waitUntil(10_000) { compose.onAllNodes(topBarProfile("Ada")).fetchSemanticsNodes().isNotEmpty() }
            assertFalse(compose.shows(s.whosWatching))
            // The per-profile keys follow the stored profile from the start.
            assertEquals("profile_ada_trakt_access_token", scenario.activity().traktRepository.get().accessTokenKey().name)
            // The shell's profile button brings the picker back.
            compose.onNode(topBarProfile("Ada")).performClick()
            compose.waitForText(s.whosWatching)
        }
    }
}
