/*
 * Copies each wizard extra's on/off choice into the caller's MutablePreferences, turning the enum
 * value into a preference key and, for frame rate, into a text mode.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Writes each chosen wizard extra into the DataStore preferences, mostly under
 * keys scoped to the given profile.
 */
private fun OnboardingSetupViewModel.writeExtras(
    prefs: MutablePreferences,
    extras: Map<WizardExtra, Boolean>,
    profileId: String,
) {
    // Only extras present in the map are written; false is stored explicitly, so extras absent
    // from the map keep whatever the preferences already held.
    extras.forEach { (extra, on) ->
        when (extra) {
            WizardExtra.SPOILER_BLUR ->
                prefs[profileBoolean(profileId, "spoiler_blur")] = on
            WizardExtra.AUTO_NEXT_EPISODE ->
                prefs[profileBoolean(profileId, "auto_play_next")] = on
            WizardExtra.AUTO_BEST_SOURCE ->
                prefs[profileBoolean(profileId, "auto_play_single_source")] = on
            WizardExtra.TRAILERS ->
                prefs[profileBoolean(profileId, "trailer_auto_play")] = on
            WizardExtra.TRAILER_SOUND ->
                prefs[profileBoolean(profileId, "trailer_sound_enabled")] = on
            // Frame rate matching is stored as a string mode: true maps to "Seamless only", false
            // to "Off".
            WizardExtra.FRAME_RATE ->
                prefs[profileString(profileId, "frame_rate_matching_mode")] =
                    if (on) "Seamless only" else "Off"
            // AI subtitles, OLED black and clean subtitles use fixed keys that ignore profileId,
            // so every profile gets the same value.
            WizardExtra.AI_SUBTITLES ->
                prefs[aiSubtitlesKey] = on
            WizardExtra.SMOOTH_SCROLL ->
                prefs[profileBoolean(profileId, "smooth_scrolling")] = on
            WizardExtra.OLED_BLACK ->
                prefs[oledKey] = on
            WizardExtra.DOLBY_VISION ->
                prefs[profileBoolean(profileId, "dolby_vision_compat_enabled")] = on
            WizardExtra.INCLUDE_SPECIALS ->
                prefs[profileBoolean(profileId, "include_specials")] = on
            WizardExtra.CLEAN_SUBTITLES ->
                prefs[cleanSubtitlesKey] = on
        }
    }
}
