/*
 * Checks the onboarding wizard's pure helpers with plain JUnit assertions, with no screen or
 * device involved. Each test feeds fixed inputs to a top-level function, or to FormNav.step, and
 * compares the exact result. The form tests build a row list and press keys on a cursor, expecting
 * a new cursor paired with a FormAction. The step tests build one ordered step list from the
 * skipped steps and chosen features, then walk it with nextStep and previousStep.
 */
package com.solnovex.iptv.ui.screens.onboarding

import com.solnovex.iptv.ui.components.PickerKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class OnboardingLogicTest {
    @Test
    fun storedStateOutranksAccountCheck() {
        // A stored done or pending value decides alone, whatever the account says; only a null
        // state falls back to the account, so no profiles means run and existing profiles mean
        // skip.
        assertFalse(shouldRunOnboarding(ONBOARDING_STATE_DONE, isAuthenticated = false, hasProfiles = false))
        assertTrue(shouldRunOnboarding(ONBOARDING_STATE_PENDING, isAuthenticated = true, hasProfiles = true))
        assertTrue(shouldRunOnboarding(null, isAuthenticated = false, hasProfiles = false))
        assertFalse(shouldRunOnboarding("other", isAuthenticated = true, hasProfiles = false))
        assertFalse(shouldRunOnboarding(null, isAuthenticated = false, hasProfiles = true))
    }

    @Test
    fun formStepCarriesColumnOnlyBetweenGridRows() {
        val rows = listOf(
            FormRow(FormRowId.FEATURE_CARDS, 4, 0, grid = true),
            FormRow(FormRowId.EXTRA_ROW_1, 3, 0, grid = true),
            FormRow(FormRowId.LAYOUT, 2, 1),
            buttonsRow(listOf(StepButton.BACK, StepButton.NEXT)),
        )
        // The column carries between grid rows and clamps to the target's last cell: column 3 of a
        // 4-wide row lands on column 2 of the 3-wide row.
        assertEquals(FormNav(1, 2) to FormAction.None, FormNav(0, 3).step(PickerKey.DOWN, rows))
        // Entering the non-grid LAYOUT row lands on its column 1, not the carried column 0.
        assertEquals(FormNav(2, 1) to FormAction.None, FormNav(1, 0).step(PickerKey.DOWN, rows))
        assertEquals(FormNav(1, 0) to FormAction.None, FormNav(2, 1).step(PickerKey.UP, rows))
        // Moving down onto the buttons row lands on column 1, the NEXT button of BACK and NEXT.
        assertEquals(FormNav(3, 1) to FormAction.None, FormNav(2, 0).step(PickerKey.DOWN, rows))
        // UP on the first row keeps the cursor in place and reports no action.
        assertEquals(FormNav(0, 2) to FormAction.None, FormNav(0, 2).step(PickerKey.UP, rows))
        // A move inside a row is reported as Moved with the new coordinates.
        assertEquals(FormNav(0, 0) to FormAction.Moved(0, 0), FormNav(0, 1).step(PickerKey.LEFT, rows))
        assertEquals(FormNav(2, 1) to FormAction.None, FormNav(2, 1).step(PickerKey.RIGHT, rows))
        // A stale cursor is clamped before the press.
        assertEquals(FormNav(3, 1) to FormAction.Activate(3, 1), FormNav(9, 9).step(PickerKey.CENTER, rows))
        // With no rows at all, any key leaves the default cursor.
        assertEquals(FormNav() to FormAction.None, FormNav(2, 2).step(PickerKey.RIGHT, emptyList()))
        // With LAYOUT first, the start cursor takes that row's column 1.
        assertEquals(FormNav(0, 1), initialFormNav(rows.drop(2)))
    }

    @Test
    fun extrasFillRowsOfThree() {
        // Extras are laid out three per row, so row n and column c give entry (n-1)*3+c; for
        // EXTRA_ROW_4, column 2, that is 3*3+2=11.
        assertEquals(WizardExtra.entries[3], extraAt(FormRowId.EXTRA_ROW_2, 0))
        assertEquals(WizardExtra.entries[11], extraAt(FormRowId.EXTRA_ROW_4, 2))
        // A column past the third cell, or a row that isn't an extras row, gives null.
        assertNull(extraAt(FormRowId.EXTRA_ROW_1, 3))
        assertNull(extraAt(FormRowId.LAYOUT, 0))
        assertEquals(EXTRA_ROW_IDS, extraRows().map { it.id })
        assertTrue(extraRows().all { it.grid && it.size == 3 })
    }

    @Test
    fun stepsFrameChosenPersonalizationAndFeatures() {
        // THEME is skipped, and the chosen features' steps sit between FEATURES and EXTRAS in a
        // fixed order, not in set order.
        val steps = onboardingSteps(skip = setOf(OnboardingStep.THEME), features = setOf(WizardFeature.ACCOUNTS, WizardFeature.IPTV))
        assertEquals(
            listOf(
                OnboardingStep.WELCOME, OnboardingStep.LANGUAGE, OnboardingStep.PROFILE, OnboardingStep.LAYOUT,
                OnboardingStep.WATCH, OnboardingStep.FEATURES, OnboardingStep.IPTV, OnboardingStep.EPG,
                OnboardingStep.ACCOUNTS, OnboardingStep.EXTRAS, OnboardingStep.FINISH,
            ),
            steps,
        )
        // ADDONS comes before HOME_SERVER even though the set lists them the other way round.
        assertEquals(listOf(OnboardingStep.ADDONS, OnboardingStep.HOME_SERVER),
            featureSteps(setOf(WizardFeature.HOME_SERVER, WizardFeature.ADDONS)))
        assertEquals(OnboardingStep.EPG, nextStep(steps, OnboardingStep.IPTV))
        // At the last step nextStep returns that same step, while previousStep at the first step
        // returns null.
        assertEquals(OnboardingStep.FINISH, nextStep(steps, OnboardingStep.FINISH))
        assertEquals(OnboardingStep.PROFILE, previousStep(steps, OnboardingStep.LAYOUT))
        assertNull(previousStep(steps, OnboardingStep.WELCOME))
        // Toggling a feature that is already chosen removes it.
        assertEquals(setOf(WizardFeature.ADDONS), toggleFeature(setOf(WizardFeature.IPTV, WizardFeature.ADDONS), WizardFeature.IPTV))
    }

    @Test
    fun languageDefaultsAndEpgCountry() {
        assertEquals("en-US", defaultContentLanguageFor("en"))
        // A language other than "en" gets "tr-TR" here.
        assertEquals("tr-TR", defaultContentLanguageFor("de"))
        // The tag's region wins over the second argument, and GB comes out as "UK".
        assertEquals("UK", epgCountryFor("en-GB", "tr"))
        assertEquals("DE", epgCountryFor("de", "en"))
        // When the tag's region isn't used, the second argument decides: "en" gives US and "tr"
        // gives TR.
        assertEquals("US", epgCountryFor("zh-Hant-TW", "en"))
        assertEquals("TR", epgCountryFor("zh-Hant-TW", "tr"))
        assertEquals("English", subtitlePreference(SubtitleMode.ON, "en"))
        // With subtitles on, "de" maps to "Turkish", just as content language falls back to
        // Turkish.
        assertEquals("Turkish", subtitlePreference(SubtitleMode.ON, "de"))
        assertEquals(SUBTITLE_OFF_VALUE, subtitlePreference(SubtitleMode.OFF, "en"))
    }

    @Test
    fun epgCountriesPerMode() {
        // AUTO returns null whatever the inputs are.
        assertNull(epgCountriesFor(EpgMode.AUTO, "TR", listOf("de")))
        // SEMI passes the given country through as written, without uppercasing it.
        assertEquals(listOf("tr"), epgCountriesFor(EpgMode.SEMI, "tr", emptyList()))
        // MANUAL uppercases the list and drops duplicates; an empty list gives null.
        assertEquals(listOf("DE", "TR"), epgCountriesFor(EpgMode.MANUAL, "x", listOf("de", "DE", "tr")))
        assertNull(epgCountriesFor(EpgMode.MANUAL, "x", emptyList()))
    }

    @Test
    fun focusFollowsItemOrClamps() {
        // The focused item "b" moved from index 1 to index 0, so focus follows it.
        assertEquals(0, relocateFocus(listOf("a", "b", "c"), listOf("b", "c"), 1))
        // "c" is gone, so the old index 2 clamps to the new last index, 1.
        assertEquals(1, relocateFocus(listOf("a", "b", "c"), listOf("x", "y"), 2))
        assertEquals(1, relocateFocus(listOf("a"), listOf("x", "y"), 5))
        // An empty list gives index 0.
        assertEquals(0, relocateFocus(listOf("a"), emptyList<String>(), 0))
    }

    @Test
    fun verticalListMovesWithinBoundsAndActivates() {
        val items = listOf("a", "b", "c")
        assertEquals(0 to OnboardingNavAction.None, verticalListStep(items, 0, PickerKey.UP))
        assertEquals(2 to OnboardingNavAction.None, verticalListStep(items, 2, PickerKey.DOWN))
        // A stale index 7 clamps to 2, and LEFT does not move the cursor.
        assertEquals(2 to OnboardingNavAction.None, verticalListStep(items, 7, PickerKey.LEFT))
        assertEquals(1 to OnboardingNavAction.Activate("b"), verticalListStep(items, 1, PickerKey.CENTER))
        assertEquals(0 to OnboardingNavAction.None, verticalListStep(emptyList<String>(), 3, PickerKey.CENTER))
    }

    @Test
    fun sourceNamePrefersLabelThenHost() {
        // The label is trimmed and used as it is.
        assertEquals("My List", sourceDisplayName("  My List ", "http://h/x", "Source"))
        // A blank label gives the host of the trimmed URL, without the user info, port, path or
        // query.
        assertEquals("panel.example", sourceDisplayName("", " http://u:p@panel.example:8080/get.php?a=1 ", "Source"))
        // A host URI rejects is cut out by hand.
        assertEquals("my_panel.tv", sourceDisplayName("", "http://u@my_panel.tv:80/x", "Source"))
        // A URL without a scheme yields no host, so the fallback is used.
        assertEquals("Source", sourceDisplayName(" ", "panel.example/list.m3u", "Source"))
    }

    @Test
    fun optionsKeepCurrentValueBeforeMore() {
        // A current value missing from the list is added just before MORE_OPTION_KEY; one already
        // present or blank is not added.
        assertEquals(listOf("a", "b", "c", MORE_OPTION_KEY), optionsWithCurrent(listOf("a", "b"), "c"))
        assertEquals(listOf("a", "b", MORE_OPTION_KEY), optionsWithCurrent(listOf("a", "b"), "b"))
        assertEquals(listOf("a", MORE_OPTION_KEY), optionsWithCurrent(listOf("a"), " "))
    }

    @Test
    fun emailAndPasswordChecks() {
        // Surrounding spaces and letter case don't matter, but the domain needs a dot, and spaces
        // or an empty local part are rejected.
        assertTrue(isPlausibleEmail(" User@Example.COM "))
        assertFalse(isPlausibleEmail("user@example"))
        assertFalse(isPlausibleEmail("us er@example.com"))
        assertFalse(isPlausibleEmail("@example.com"))
        // A new account needs at least 8 characters, so 7 fails; a registered one accepts any
        // non-empty password.
        assertFalse(isPasswordAcceptable("1234567", EmailStatus.NEW))
        assertTrue(isPasswordAcceptable("12345678", EmailStatus.NEW))
        assertTrue(isPasswordAcceptable("1", EmailStatus.REGISTERED))
        assertFalse(isPasswordAcceptable("", EmailStatus.UNKNOWN))
    }

    @Test
    fun choicesDependOnAvailability() {
        // Without Google sign-in only EMAIL and GUEST are offered.
        assertEquals(listOf(WelcomeChoice.EMAIL, WelcomeChoice.GUEST), welcomeChoices(googleSignIn = false))
        assertEquals(WelcomeChoice.entries, welcomeChoices(googleSignIn = true))
        assertEquals(listOf(WizardAccount.TMDB, WizardAccount.TRAKT), wizardAccounts(simklAvailable = false))
        assertFalse(IptvMethod.PHONE in iptvMethods(signedIn = false))
        assertTrue(IptvMethod.PHONE in iptvMethods(signedIn = true))
        // A Plex server offers only the CODE action.
        assertEquals(listOf(HomeServerAction.CODE), homeServerActions(isPlex = true))
        // EXTRAS adds SKIP_FINISH between BACK and NEXT, and without a way back only NEXT remains.
        assertEquals(listOf(StepButton.BACK, StepButton.SKIP_FINISH, StepButton.NEXT), stepButtons(OnboardingStep.EXTRAS, canGoBack = true))
        assertEquals(listOf(StepButton.NEXT), stepButtons(OnboardingStep.WELCOME, canGoBack = false))
    }
}
