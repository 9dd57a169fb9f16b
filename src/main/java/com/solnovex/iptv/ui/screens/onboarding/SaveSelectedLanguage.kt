/*
 * Saves a picked language code at once, under the same key that saveAppLanguage writes.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.solnovex.iptv.util.APP_LANGUAGE_KEY

// Persists the picked app UI language immediately.
suspend fun saveSelectedLanguage(code: String, ds: DataStore<Preferences>) {
    // Suspends until DataStore has committed this edit.
    ds.edit { it[APP_LANGUAGE_KEY] = code }
}
