/*
 * Removes every key from a DataStore preferences edit, leaving it empty.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearPreferences() {
    clear()
}
