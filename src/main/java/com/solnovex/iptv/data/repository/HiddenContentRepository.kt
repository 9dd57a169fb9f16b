package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

private const val LEGACY_HIDDEN_GROUPS_SUFFIX = "_iptv_hidden_groups"

/** DataStore key for the account-scoped hidden-content bundle. */
val HIDDEN_CONTENT_KEY = stringPreferencesKey("account_hidden_content")

/** DataStore key for the account-scoped hidden-content PIN. */
val HIDDEN_PIN_KEY = stringPreferencesKey("account_hidden_pin")

/**
 * A missing or unparsable stored value yields an empty HiddenContent, never null.
 */
fun Preferences.hiddenContent(): HiddenContent =
    HiddenContent.decode(this[HIDDEN_CONTENT_KEY])
