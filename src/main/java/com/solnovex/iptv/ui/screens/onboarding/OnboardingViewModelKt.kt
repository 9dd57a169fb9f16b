/*
 * Declares the preferences key that holds onboarding progress; finishSetup stores "done" under it.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

val ONBOARDING_STATE_KEY: Preferences.Key<String> = stringPreferencesKey("onboarding_state")
