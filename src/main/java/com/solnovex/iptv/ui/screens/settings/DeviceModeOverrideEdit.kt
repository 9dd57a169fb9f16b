/*
 * Stores the device mode override under a shared key, without needing a view model receiver.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.datastore.preferences.core.MutablePreferences

import com.solnovex.iptv.util.DEVICE_MODE_OVERRIDE_KEY

internal fun deviceModeOverrideEdit(mode: String, preferences: MutablePreferences) {
    preferences[DEVICE_MODE_OVERRIDE_KEY] = mode
}
