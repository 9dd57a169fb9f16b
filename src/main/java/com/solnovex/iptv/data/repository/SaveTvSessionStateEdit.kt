/*
 * Writes the session state as Gson JSON, but removes the key when the state equals a freshly
 * constructed IptvTvSessionState().
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveTvSessionStateEdit(repository: IptvRepository, state: IptvTvSessionState) {
    if (state == IptvTvSessionState()) {
        remove(repository.tvSessionKey())
    } else {
        set(repository.tvSessionKey(), repository.gson.toJson(state))
    }
}
