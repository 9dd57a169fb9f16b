/*
 * Writes the captured open count into mutable DataStore preferences under
 * HomeViewModel.RATE_PROMPT_OPEN_COUNT_KEY, replacing any earlier value.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.datastore.preferences.core.MutablePreferences

internal class RatePromptOpenCountWriter(
    private val openCount: Int
) {
    fun write(preferences: MutablePreferences) {
        preferences[HomeViewModel.RATE_PROMPT_OPEN_COUNT_KEY] = openCount
    }
}
