/*
 * Stores the trimmed label under the playlist label key, or removes that key when the label is
 * blank.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.savePlaylistLabelEdit(repository: IptvRepository, label: String) {
    if (label.isBlank()) {
        remove(repository.playlistLabelKey())
    } else {
        set(repository.playlistLabelKey(), label.trim())
    }
}
