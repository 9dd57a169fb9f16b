package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import com.google.gson.Gson
import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.CatalogConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import okhttp3.OkHttpClient

/**
 * The profile's home catalog rows (preinstalled, addon, Trakt and MDBList lists, catalog packs),
 * kept in the settings DataStore per profile and in step with the installed addons.
 */
@Singleton
class CatalogRepository @Inject constructor(
    @ApplicationContext val context: Context,
    val okHttpClient: OkHttpClient,
    private val profileManager: ProfileManager,
) {
    val gson = Gson()

    fun catalogsKey(profileId: String): Preferences.Key<String> = profileManager.profileStringKeyFor(profileId, "catalogs")

    fun hiddenPreinstalledKey(profileId: String): Preferences.Key<String> =
        profileManager.profileStringKeyFor(profileId, "hidden_preinstalled_catalogs")

    /** The profile's catalogs as stored (CatalogConfigsType / RawCatalogsType for older entries). */
    fun readCatalogsFromPrefs(profileId: String, prefs: Preferences): List<CatalogConfig> =
        TODO("CatalogRepository.readCatalogsFromPrefs: parse catalogsKey(profileId), tolerating older raw entries")

    fun observeCatalogs(): Flow<List<CatalogConfig>> =
        TODO("CatalogRepository.observeCatalogs: the active profile's catalogs (emitCatalogs)")

    suspend fun getCatalogs(): List<CatalogConfig> =
        TODO("CatalogRepository.getCatalogs: current value of observeCatalogs")

    /** Adds the catalogs the addons declare and drops addon catalogs no addon declares any more. */
    suspend fun syncAddonCatalogs(addons: List<Addon>): Unit =
        TODO("CatalogRepository.syncAddonCatalogs: diff addon catalogs (AddonCatalogSyncFilter) and writeCatalogs")

    /** Adds the preinstalled [defaults] not hidden by the user; returns the resulting list. */
    suspend fun ensurePreinstalledDefaults(defaults: List<CatalogConfig>): List<CatalogConfig> =
        TODO("CatalogRepository.ensurePreinstalledDefaults: merge defaults minus hiddenPreinstalledKey, write and return")
}
