/*
 * Builds a DataStore edit block that stores the given language string under APP_LANGUAGE_KEY.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

import com.solnovex.iptv.util.APP_LANGUAGE_KEY

internal fun languagePreferenceEdit(lang: String): suspend (MutablePreferences) -> Unit = { prefs ->
    prefs[APP_LANGUAGE_KEY] = lang
}
