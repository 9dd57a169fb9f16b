/*
 * Saves one profile's catalog list as JSON under that profile's catalogs key.
 */
package com.solnovex.iptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.solnovex.iptv.data.model.CatalogConfig

internal fun CatalogRepository.writeCatalogs(
    preferences: MutablePreferences,
    profileId: String,
    catalogs: List<CatalogConfig>,
) {
    // The whole list replaces the previous value; an empty list is stored as "[]".
    preferences[catalogsKey(profileId)] = gson.toJson(catalogs)
}
