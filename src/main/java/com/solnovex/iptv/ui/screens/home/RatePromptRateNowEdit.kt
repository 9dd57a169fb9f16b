package com.solnovex.iptv.ui.screens.home

import androidx.datastore.preferences.core.MutablePreferences

/** Edit that sets permanent dismissal ("Rate Now" clicked). */
internal class RatePromptRateNowEdit {
    operator fun invoke(preferences: MutablePreferences) {
        // Only sets the flag; the last-shown timestamp stays untouched.
        preferences[HomeViewModel.RATE_PROMPT_DISMISSED_KEY] = true
    }
}
