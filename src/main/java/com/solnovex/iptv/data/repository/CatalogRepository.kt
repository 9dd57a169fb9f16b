/*
 * Keeps each profile's ordered list of home catalog rows as a JSON string under a profile-scoped
 * DataStore key, reading it back with a lenient fallback for entries missing newer fields. The
 * edit helpers that take MutablePreferences read, change and rewrite the whole list, so they are
 * meant to run inside a caller's settingsDataStore.edit block. syncAddonCatalogs fetches each HTTP
 * stream addon's manifest, builds the wanted addon rows, and then applies the change in one edit.
 * ensurePreinstalledDefaults adds default rows unless their ids appear in a separate hidden-ids
 * list, which removeCatalog fills when a preinstalled row is removed.
 */
package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.AddonType
import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.CatalogSourceType
import com.solnovex.iptv.data.model.RuntimeKind
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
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

    /**
     * The key is scoped to the profile through profileManager, so every profile keeps its own list
     * under the same name.
     */
    fun catalogsKey(profileId: String): Preferences.Key<String> = profileManager.profileStringKeyFor(profileId, "catalogs")

    /**
     * Holds a JSON array of preinstalled catalog ids; removeCatalog adds to it and
     * ensurePreinstalledDefaults skips its ids.
     */
    fun hiddenPreinstalledKey(profileId: String): Preferences.Key<String> =
        profileManager.profileStringKeyFor(profileId, "hidden_preinstalled_catalogs")

    /** The profile's catalogs as stored (CatalogConfigsType / RawCatalogsType for older entries). */
    fun readCatalogsFromPrefs(profileId: String, prefs: Preferences): List<CatalogConfig> {
        val raw = prefs[catalogsKey(profileId)]?.takeIf { it.isNotBlank() } ?: return emptyList()
        // Parse errors and incomplete entries both fall through to the map-based parse below; if
        // that fails too, the result is an empty list.
        return runCatching { gson.fromJson<List<CatalogConfig>>(raw, CatalogConfigsType().type) }.getOrNull()
            // Gson leaves fields an older entry lacks null: such entries are read field by field.
            ?.takeIf { list -> list.all { it != null && it.id != null && it.title != null && it.sourceType != null } }
            ?: runCatching { gson.fromJson<List<Map<String, Any?>>>(raw, RawCatalogsType().type) }.getOrDefault(emptyList())
                .mapNotNull { entry ->
                    val id = entry["id"] as? String ?: return@mapNotNull null
                    // A stored name that matches no enum constant, or no name at all, falls back
                    // to PREINSTALLED when isPreinstalled is true and to ADDON otherwise.
                    val sourceType = (entry["sourceType"] as? String)
                        ?.let { name -> CatalogSourceType.values().firstOrNull { it.name == name } }
                        ?: if (entry["isPreinstalled"] == true) CatalogSourceType.PREINSTALLED else CatalogSourceType.ADDON
                    // A missing title falls back to the id, so the row still shows a label.
                    CatalogConfig(
                        id = id,
                        title = entry["title"] as? String ?: id,
                        sourceType = sourceType,
                        sourceUrl = entry["sourceUrl"] as? String,
                        sourceRef = entry["sourceRef"] as? String,
                        packId = entry["packId"] as? String,
                        isPreinstalled = entry["isPreinstalled"] == true,
                    )
                }
    }

    /**
     * Emits once for the profile that is active when the flow is collected; later profile switches
     * do not re-emit.
     */
    fun observeCatalogs(): Flow<List<CatalogConfig>> = flow {
        emitCatalogs(this, profileManager.activeProfileId.first())
    }

    suspend fun getCatalogs(): List<CatalogConfig> = observeCatalogs().first()

    /** Adds the catalogs the addons declare and drops addon catalogs no addon declares any more. */
    suspend fun syncAddonCatalogs(addons: List<Addon>) {
        val profileId = profileManager.activeProfileId.first()
        val current = getCatalogs()
        val desired = LinkedHashMap<String, CatalogConfig>()
        // Only enabled HTTP stream addons are read; addon rows of any other addon end up absent
        // from desired and are dropped below.
        addons.filter { it.isEnabled && it.type == AddonType.STREAM && it.runtimeKind == RuntimeKind.HTTP }.forEach { addon ->
            val base = addon.url?.trim()?.removeSuffix("/manifest.json")?.trimEnd('/')?.takeIf { it.isNotBlank() }
            // The base drops a trailing "/manifest.json" and slashes, so ".../manifest.json" and
            // ".../" give the same base. A blank URL gives no base, and that addon is handled like
            // an unreadable one.
            val manifest = base?.let { fetchUrl("$it/manifest.json") }
                ?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
            if (manifest == null) {
                // An addon that cannot be read now keeps the rows it had.
                current.filter { it.sourceType == CatalogSourceType.ADDON && it.id.startsWith("addon:${addon.id}:") }
                    .forEach { desired[it.id] = it }
                return@forEach
            }
            // Entries that are not objects or that lack a type or id are skipped. For example,
            // addon id a1 with type movie and catalog id top gives id "addon:a1:movie:top" and
            // sourceRef "movie/top".
            manifest.getAsJsonArray("catalogs")?.forEach { element ->
                val catalog = element.takeIf { it.isJsonObject }?.asJsonObject ?: return@forEach
                val type = catalog.get("type")?.asString ?: return@forEach
                val catalogId = catalog.get("id")?.asString ?: return@forEach
                val id = "addon:${addon.id}:$type:$catalogId"
                desired[id] = CatalogConfig(
                    id = id,
                    title = catalog.get("name")?.asString?.takeIf { it.isNotBlank() } ?: "${addon.name} $catalogId",
                    sourceType = CatalogSourceType.ADDON,
                    sourceUrl = base,
                    sourceRef = "$type/$catalogId",
                )
            }
        }
        val stale = AddonCatalogSyncFilter(desired)
        // The list is read again inside the edit, so changes made after getCatalogs above are
        // kept. Only rows the stale filter flags are removed, and only ids not already present are
        // appended.
        context.settingsDataStore.edit { prefs ->
            val latest = readCatalogsFromPrefs(profileId, prefs)
            val kept = latest.filterNot(stale)
            val added = desired.values.filter { cfg -> kept.none(CatalogIdPredicate(cfg.id)) }
            // Nothing is written when no row was added or removed.
            if (added.isNotEmpty() || kept.size != latest.size) writeCatalogs(prefs, profileId, kept + added)
        }
    }

    /** Moves the catalog [delta] places within the active profile's list (clamped at the ends). */
    fun moveCatalog(prefs: MutablePreferences, id: String, delta: Int) {
        // This is not a suspend function, so the active profile is read synchronously.
        val profileId = profileManager.getProfileIdSync()
        val list = readCatalogsFromPrefs(profileId, prefs).toMutableList()
        val from = list.indexOfFirst { it.id == id }
        // For example, with four rows, index 1 and delta 5 give to = 3, which moves the row to the
        // end. Index 0 with delta -1 gives to = 0, so nothing changes. An unknown id returns
        // without writing.
        val to = (from + delta).coerceIn(0, list.lastIndex)
        if (from < 0 || from == to) return
        list.add(to, list.removeAt(from))
        writeCatalogs(prefs, profileId, list)
    }

    /** Removes the catalog; a preinstalled one is remembered as hidden so it is not added back. */
    fun removeCatalog(prefs: MutablePreferences, id: String) {
        val profileId = profileManager.getProfileIdSync()
        val list = readCatalogsFromPrefs(profileId, prefs)
        val removed = list.firstOrNull { it.id == id } ?: return
        if (removed.isPreinstalled) {
            // A stored value that cannot be parsed counts as an empty list and is then
            // overwritten.
            val hidden = prefs[hiddenPreinstalledKey(profileId)]?.let { runCatching { gson.fromJson(it, Array<String>::class.java).toList() }.getOrNull() }.orEmpty()
            // distinct keeps an id from being listed twice when the same preinstalled row is
            // removed again.
            prefs[hiddenPreinstalledKey(profileId)] = gson.toJson((hidden + id).distinct())
        }
        writeCatalogs(prefs, profileId, list - removed)
    }

    fun renameCatalog(prefs: MutablePreferences, id: String, title: String) {
        val profileId = profileManager.getProfileIdSync()
        writeCatalogs(prefs, profileId, readCatalogsFromPrefs(profileId, prefs).map { if (it.id == id) it.copy(title = title) else it })
    }

    /** Adds [config] at the end, or replaces the catalog with the same id. */
    fun addCatalog(prefs: MutablePreferences, config: CatalogConfig) {
        val profileId = profileManager.getProfileIdSync()
        val list = readCatalogsFromPrefs(profileId, prefs)
        // A replaced catalog keeps its position in the list.
        writeCatalogs(prefs, profileId, if (list.any { it.id == config.id }) list.map { if (it.id == config.id) config else it } else list + config)
    }

    /** Adds the preinstalled [defaults] not hidden by the user; returns the resulting list. */
    suspend fun ensurePreinstalledDefaults(defaults: List<CatalogConfig>): List<CatalogConfig> {
        val profileId = profileManager.activeProfileId.first()
        var result: List<CatalogConfig> = emptyList()
        context.settingsDataStore.edit { prefs ->
            val current = readCatalogsFromPrefs(profileId, prefs)
            val hidden = prefs[hiddenPreinstalledKey(profileId)]?.takeIf { it.isNotBlank() }
                ?.let { runCatching { gson.fromJson(it, Array<String>::class.java).toSet() }.getOrNull() }
                .orEmpty()
            val missing = defaults.filter { cfg -> cfg.id !in hidden && current.none(CatalogIdPredicate(cfg.id)) }
            // When nothing is missing, result is the stored list unchanged and nothing is written.
            result = if (current.isEmpty()) missing else current + missing
            if (missing.isNotEmpty()) writeCatalogs(prefs, profileId, result)
        }
        return result
    }
}
