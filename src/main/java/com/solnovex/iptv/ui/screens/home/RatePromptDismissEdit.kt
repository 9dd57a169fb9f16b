package com.solnovex.iptv.ui.screens.home

import androidx.datastore.preferences.core.MutablePreferences

/** Edit that sets the rate prompt's last shown timestamp. */
internal class RatePromptDismissEdit {
    operator fun invoke(preferences: MutablePreferences) {
        // Wall-clock epoch milliseconds, so device clock changes shift this timestamp.
        preferences[HomeViewModel.RATE_PROMPT_LAST_SHOWN_KEY] = System.currentTimeMillis()
    }
}
