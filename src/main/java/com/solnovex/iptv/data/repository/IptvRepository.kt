/*
 * Keeps the active profile's IPTV sources in the settings DataStore and turns them into channels,
 * guide data, VOD titles and playable links. sources() gathers the enabled playlists and portals
 * with one signature. loadSnapshot, serialised by loadMutex, reuses the matching in-memory Cached
 * entry, else the disk cache, else loadChannels, and loadGuide then adds now/next from XMLTV and
 * the country packs. The volatile cached entry is shared: the guide methods read and replace its
 * nowNext, and loadChannelPrograms finds a channel's guide URL in it. Portal channels and movies
 * store markers that become links only when played.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.StalkerVodLink

import android.content.Context
import android.net.Uri
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.solnovex.iptv.data.epg.AutoEpgService
import com.solnovex.iptv.data.epg.EpgCountryInfo
import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvNowNext
import com.solnovex.iptv.data.model.IptvProgram
import com.solnovex.iptv.data.model.IptvSnapshot
import com.solnovex.iptv.data.model.StreamRanking.IPTV_VOD_ADDON_ID
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.util.PinUtil
import com.solnovex.iptv.util.runCatchingCancellable
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.lang.reflect.Type
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.Normalizer
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream
import javax.inject.Inject
import javax.inject.Singleton
import javax.xml.parsers.SAXParserFactory
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.currentCoroutineContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.xml.sax.EntityResolver
import org.xml.sax.InputSource

// ─── Sabitler ──────────────────────────────────────────────────────────────

const val MAX_IPTV_PLAYLISTS = 5

/** content:// ile başlayan URL yerel bir kaynaktır. */
fun isLocalIptvSource(url: String): Boolean = url.trim().startsWith("content://")

/** Stalker portal sayısının üst sınırı. */
const val MAX_STALKER_PORTALS = 3

/**
 * Id given to the portal saved in the main Stalker settings. sources() builds that entry with it,
 * and addExtraStalkerPortal reserves it, so extra portals always take other ids.
 */
const val PRIMARY_STALKER_PORTAL_ID = "stalker1"

/**
 * The IPTV sources of the active profile (M3U playlists, Xtream panels, Stalker portals, local
 * files), their channels and guide (XMLTV now/next, auto-EPG country packs) and the Xtream VOD
 * catalogue. Settings live in the settings DataStore under per-profile keys
 * (`profile_<id>_iptv_*`); URLs are stored encrypted ([encryptConfigValue]).
 */
@Singleton
class IptvRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient,
    private val profileManager: ProfileManager,
) {
    /**
     * One Gson instance for the settings JSON, both disk caches and the parsed Xtream answers.
     */
    val gson = Gson()

    // ─── Keys (settings DataStore, per profile) ────────────────────────────

    fun m3uUrlKey(): Preferences.Key<String> = profileManager.profileStringKey(M3U_URL)
    fun epgUrlKey(): Preferences.Key<String> = profileManager.profileStringKey(EPG_URL)
    fun favoriteGroupsKey(): Preferences.Key<String> = profileManager.profileStringKey(FAVORITE_GROUPS)
    fun favoriteChannelsKey(): Preferences.Key<String> = profileManager.profileStringKey(FAVORITE_CHANNELS)
    fun playlistLabelKey(): Preferences.Key<String> = profileManager.profileStringKey(PLAYLIST_LABEL)
    fun tvSessionKey(): Preferences.Key<String> = profileManager.profileStringKey(TV_SESSION)

    fun m3uUrlKeyFor(profileId: String): Preferences.Key<String> = profileManager.profileStringKeyFor(profileId, M3U_URL)
    fun epgUrlKeyFor(profileId: String): Preferences.Key<String> = profileManager.profileStringKeyFor(profileId, EPG_URL)
    fun stalkerPortalUrlKeyFor(profileId: String): Preferences.Key<String> =
        profileManager.profileStringKeyFor(profileId, STALKER_PORTAL_URL)
    fun stalkerMacAddressKeyFor(profileId: String): Preferences.Key<String> =
        profileManager.profileStringKeyFor(profileId, STALKER_MAC_ADDRESS)
    fun favoriteGroupsKeyFor(profileId: String): Preferences.Key<String> =
        profileManager.profileStringKeyFor(profileId, FAVORITE_GROUPS)
    fun favoriteChannelsKeyFor(profileId: String): Preferences.Key<String> =
        profileManager.profileStringKeyFor(profileId, FAVORITE_CHANNELS)

    /**
     * Encrypts and decrypts the stored source URLs. MAC addresses, labels and the profile lists
     * are stored as plain text.
     */
    private val cipher = IptvConfigCipher(context)
    private val store get() = context.settingsDataStore

    /** Encrypts a source URL for storage (the stored form of M3U, EPG and portal URLs). */
    fun encryptConfigValue(value: String): String = cipher.encrypt(value)

    private fun decrypt(value: String?): String = cipher.decrypt(value)

    /**
     * Per-profile key for a setting name of any profile, not only the active one. readList,
     * readConfig and the edits pass the profile id they fetched.
     */
    private fun key(profileId: String, name: String) = profileManager.profileStringKeyFor(profileId, name)

    /**
     * A missing key, unreadable JSON or a JSON null all give an empty list, and blank entries are
     * dropped, so callers never see null.
     */
    private fun readList(prefs: Preferences, profileId: String, name: String): List<String> =
        prefs[key(profileId, name)]?.let { raw ->
            runCatching { gson.fromJson<List<String>>(raw, FavoritesType().type) }.getOrNull()
        }.orEmpty().filter { it.isNotBlank() }

    /** Rewrites one per-profile list of the active profile. */
    private suspend fun editList(name: String, transform: (List<String>) -> List<String>) {
        // The profile id is read once before the edit. The read, transform and write then run
        // inside one DataStore edit, so two concurrent toggles see each other's result.
        val pid = profileManager.activeProfileId.first()
        store.edit { prefs ->
            val next = transform(readList(prefs, pid, name)).distinct()
            // The transformed list is deduplicated, and an empty result removes the key; readList
            // reads a missing key back as an empty list.
            if (next.isEmpty()) prefs.remove(key(pid, name)) else prefs[key(pid, name)] = gson.toJson(next)
        }
    }

    /** A value read from the settings of the active profile, again after each profile switch or edit. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> observeProfile(read: (Preferences, String) -> T): Flow<T> =
        profileManager.activeProfileId.flatMapLatest { pid -> store.data.map { read(it, pid) } }.distinctUntilChanged()

    /**
     * The URLs are decrypted on every read. The extra playlists and portals are decrypted by their
     * own readers.
     */
    private fun readConfig(prefs: Preferences, pid: String) = IptvConfig(
        m3uUrl = decrypt(prefs[m3uUrlKeyFor(pid)]),
        epgUrl = decrypt(prefs[epgUrlKeyFor(pid)]),
        stalkerPortalUrl = decrypt(prefs[stalkerPortalUrlKeyFor(pid)]),
        stalkerMacAddress = prefs[stalkerMacAddressKeyFor(pid)].orEmpty(),
        playlistLabel = prefs[key(pid, PLAYLIST_LABEL)].orEmpty(),
        extraPlaylists = readExtras(prefs, pid), extraStalkerPortals = readPortals(prefs, pid),
    )

    /**
     * The extras are stored as one JSON array. A missing key passes null to Gson, which gives null
     * and so an empty list. Both URLs of each entry are decrypted, matching what writeExtras
     * encrypts.
     */
    private fun readExtras(prefs: Preferences, pid: String): List<IptvExtraPlaylist> =
        runCatching { gson.fromJson<List<IptvExtraPlaylist>>(prefs[key(pid, EXTRA_PLAYLISTS)], extraListType) }
            .getOrNull().orEmpty().map { it.copy(m3uUrl = decrypt(it.m3uUrl), epgUrl = decrypt(it.epgUrl)) }

    /**
     * Works like readExtras, but only the portal URL is encrypted; the MAC address stays as
     * written.
     */
    private fun readPortals(prefs: Preferences, pid: String): List<StalkerPortalEntry> =
        runCatching { gson.fromJson<List<StalkerPortalEntry>>(prefs[key(pid, STALKER_PORTALS)], portalListType) }
            .getOrNull().orEmpty().map { it.copy(portalUrl = decrypt(it.portalUrl)) }

    /**
     * A missing or unreadable value falls back to the default IptvPrefs, so a broken setting
     * resets the preferences instead of failing the observers.
     */
    private fun readPrefs(prefs: Preferences, pid: String): IptvPrefs =
        runCatching { gson.fromJson(prefs[key(pid, PREFS)], IptvPrefs::class.java) }.getOrNull() ?: IptvPrefs()

    // ─── Config ─────────────────────────────────────────────────────────────

    fun observeConfig(): Flow<IptvConfig> = observeProfile(::readConfig)

    /**
     * Writes the main playlist of the active profile. A blank value removes its key, so a cleared
     * field reads back as empty; a set value is trimmed before it is encrypted.
     */
    suspend fun saveConfig(m3uUrl: String, epgUrl: String) {
        val pid = profileManager.activeProfileId.first()
        store.edit { prefs ->
            if (m3uUrl.isBlank()) prefs.remove(m3uUrlKeyFor(pid)) else prefs[m3uUrlKeyFor(pid)] = encryptConfigValue(m3uUrl.trim())
            if (epgUrl.isBlank()) prefs.remove(epgUrlKeyFor(pid)) else prefs[epgUrlKeyFor(pid)] = encryptConfigValue(epgUrl.trim())
        }
    }

    /**
     * The active profile id is awaited, and the write goes through savePlaylistLabelEdit, which is
     * handed this repository.
     */
    suspend fun savePlaylistLabel(label: String) {
        profileManager.activeProfileId.first()
        store.edit { it.savePlaylistLabelEdit(this, label) }
    }

    /**
     * Main portal settings: a blank URL or MAC removes its key, and the MAC is trimmed and
     * upper-cased before it is stored.
     */
    suspend fun saveStalkerConfig(portalUrl: String, macAddress: String) {
        val pid = profileManager.activeProfileId.first()
        store.edit { prefs ->
            if (portalUrl.isBlank()) prefs.remove(stalkerPortalUrlKeyFor(pid))
            else prefs[stalkerPortalUrlKeyFor(pid)] = encryptConfigValue(portalUrl.trim())
            if (macAddress.isBlank()) prefs.remove(stalkerMacAddressKeyFor(pid))
            else prefs[stalkerMacAddressKeyFor(pid)] = macAddress.trim().uppercase()
        }
    }

    /** False when [MAX_IPTV_PLAYLISTS] is reached or the URL is blank. */
    suspend fun addExtraPlaylist(label: String, m3uUrl: String, epgUrl: String): Boolean {
        // Checked before any read, so a blank URL never reaches the limit count or the store.
        if (m3uUrl.isBlank()) return false
        val pid = profileManager.activeProfileId.first()
        var added = false
        store.edit { prefs ->
            val extras = readExtras(prefs, pid)
            // The primary playlist counts toward the limit.
            val used = extras.size + if (readConfig(prefs, pid).m3uUrl.isNotBlank()) 1 else 0
            // Worked numbers: a main playlist plus four extras gives 1 + 4 = 5, which equals
            // MAX_IPTV_PLAYLISTS, so nothing is written and false is returned. Returning from the
            // edit lambda ends the edit with the preferences unchanged.
            if (used >= MAX_IPTV_PLAYLISTS) return@edit
            // The new entry gets a fresh eight-character id from its default and starts out
            // enabled.
            val entry = IptvExtraPlaylist(label = label.trim(), m3uUrl = m3uUrl.trim(), epgUrl = epgUrl.trim())
            // The whole list is rewritten, so every existing entry is encrypted again along with
            // the new one.
            writeExtras(prefs, pid, extras + entry)
            added = true
        }
        return added
    }

    /**
     * The M3U URL is always encrypted. A blank guide URL is stored as an empty string instead.
     */
    private fun writeExtras(prefs: MutablePreferences, pid: String, extras: List<IptvExtraPlaylist>) {
        prefs[key(pid, EXTRA_PLAYLISTS)] = gson.toJson(
            extras.map { it.copy(m3uUrl = encryptConfigValue(it.m3uUrl), epgUrl = if (it.epgUrl.isBlank()) "" else encryptConfigValue(it.epgUrl)) },
        )
    }

    /** False when [MAX_STALKER_PORTALS] is reached. */
    suspend fun addExtraStalkerPortal(name: String, portalUrl: String, macAddress: String): Boolean {
        // Both the URL and the MAC are needed; if either is blank, false is returned without
        // touching the store.
        if (portalUrl.isBlank() || macAddress.isBlank()) return false
        val pid = profileManager.activeProfileId.first()
        var added = false
        store.edit { prefs ->
            val portals = readPortals(prefs, pid)
            // The main portal counts toward MAX_STALKER_PORTALS: with it set and two extras, 1 + 2
            // = 3 and the add is refused.
            val used = portals.size + if (readConfig(prefs, pid).stalkerPortalUrl.isNotBlank()) 1 else 0
            if (used >= MAX_STALKER_PORTALS) return@edit
            // Ids in use: those of the extras plus the main portal's id, which stays reserved even
            // when no main portal is set.
            val taken = portals.map { it.id }.toSet() + PRIMARY_STALKER_PORTAL_ID
            // Candidates run from stalker2 to stalker4, and the first free one is taken. With
            // stalker2 in use and stalker3 free, a new portal gets stalker3. The limit check above
            // allows at most two extras here, so a free id always exists.
            val id = (2..MAX_STALKER_PORTALS + 1).map { "stalker$it" }.first { it !in taken }
            val entry = StalkerPortalEntry(id = id, name = name.trim(), portalUrl = portalUrl.trim(), macAddress = macAddress.trim().uppercase())
            // Stored with only the portal URL encrypted, the form readPortals expects.
            prefs[key(pid, STALKER_PORTALS)] = gson.toJson((portals + entry).map { it.copy(portalUrl = encryptConfigValue(it.portalUrl)) })
            added = true
        }
        return added
    }

    /** Adds a picked content:// playlist ([isLocalIptvSource]); false past the playlist limit. */
    suspend fun addLocalFileSource(uri: String, label: String): Boolean {
        if (!isLocalIptvSource(uri)) return false
        // Reads the active profile's current settings as the first value of the observing flow.
        val cfg = observeConfig().first()
        // With no primary playlist yet, the file becomes the primary source.
        if (cfg.m3uUrl.isBlank()) {
            // The file is stored without a guide URL, and the label is saved only when one is
            // given.
            saveConfig(uri, "")
            if (label.isNotBlank()) savePlaylistLabel(label)
            return true
        }
        // With a main playlist present, the file joins the extras, and the limit of
        // addExtraPlaylist applies.
        return addExtraPlaylist(label, uri, "")
    }

    fun observeIptvPrefs(): Flow<IptvPrefs> = observeProfile(::readPrefs)

    /**
     * Replaces the stored preferences with [prefs] as a whole. editIptvPrefs is the form that
     * starts from the stored value.
     */
    suspend fun saveIptvPrefs(prefs: IptvPrefs) {
        val pid = profileManager.activeProfileId.first()
        store.edit { it[key(pid, PREFS)] = gson.toJson(prefs) }
    }

    /** Rewrites the active profile's IPTV preferences in one edit (concurrent edits don't overwrite each other). */
    suspend fun editIptvPrefs(transform: (IptvPrefs) -> IptvPrefs) {
        val pid = profileManager.activeProfileId.first()
        // Reads the stored value inside the same edit, so the transform always sees the latest
        // preferences.
        store.edit { it[key(pid, PREFS)] = gson.toJson(transform(readPrefs(it, pid))) }
    }

    // ─── Profile lists and TV session (live TV screen) ─────────────────────

    fun observeFavoriteChannels(): Flow<List<String>> = observeProfile { p, pid -> readList(p, pid, FAVORITE_CHANNELS) }
    fun observeFavoriteGroups(): Flow<List<String>> = observeProfile { p, pid -> readList(p, pid, FAVORITE_GROUPS) }
    /**
     * Comes back in stored order; addRecentChannel keeps the latest channel first.
     */
    fun observeRecentChannels(): Flow<List<String>> = observeProfile { p, pid -> readList(p, pid, RECENT_CHANNELS) }
    fun observeGroupOrder(): Flow<List<String>> = observeProfile { p, pid -> readList(p, pid, GROUP_ORDER) }
    fun observeLockedGroups(): Flow<List<String>> = observeProfile { p, pid -> readList(p, pid, LOCKED_GROUPS) }

    /** Groups hidden in this profile, plus the live categories hidden account-wide (hidden content). */
    fun observeHiddenGroups(): Flow<List<String>> = observeProfile { p, pid ->
        (readList(p, pid, HIDDEN_GROUPS) + p.hiddenContent().categoryNames(HiddenScope.LIVE)).distinct()
    }

    /**
     * Hidden content is read from one account-wide key, so the profile id is ignored.
     */
    fun observeHiddenContent(): Flow<HiddenContent> = observeProfile { p, _ -> p.hiddenContent() }

    /**
     * An absent or unreadable session gives a default IptvTvSessionState.
     */
    fun observeTvSession(): Flow<IptvTvSessionState> = observeProfile { p, pid ->
        runCatching { gson.fromJson(p[key(pid, TV_SESSION)], IptvTvSessionState::class.java) }.getOrNull() ?: IptvTvSessionState()
    }

    /**
     * As with savePlaylistLabel, the write goes through an edit helper that is handed this
     * repository.
     */
    suspend fun saveTvSession(state: IptvTvSessionState) {
        profileManager.activeProfileId.first()
        store.edit { it.saveTvSessionStateEdit(this, state) }
    }

    /**
     * Toggle: an id already present is removed, and an absent one is appended at the end. editList
     * drops duplicates.
     */
    suspend fun toggleFavoriteChannel(channelId: String) =
        editList(FAVORITE_CHANNELS) { if (channelId in it) it - channelId else it + channelId }

    /** Moves a favourite channel one place up ([delta] -1) or down (+1). */
    suspend fun moveFavoriteChannel(channelId: String, delta: Int) = editList(FAVORITE_CHANNELS) { list ->
        val from = list.indexOf(channelId)
        // Worked example: [a, b, c] with c and delta -1 gives from 2 and to 1. c is removed and
        // inserted at index 1, giving [a, c, b].
        val to = from + delta
        // An unknown id, or a move past either end, leaves the list as it is. For example, a at
        // index 0 with delta -1 gives to -1.
        if (from < 0 || to !in list.indices) list else list.toMutableList().apply { add(to, removeAt(from)) }
    }

    suspend fun toggleFavoriteGroup(group: String) =
        editList(FAVORITE_GROUPS) { if (group in it) it - group else it + group }

    /**
     * Hides or shows a group. Hidden live groups are account-wide hidden content: the older
     * per-profile list is only read (HiddenContentRepository moves it into hidden content).
     */
    suspend fun toggleHiddenGroup(group: String) {
        // Writes the account-wide hidden-content key, not a per-profile list, so the group is
        // hidden for every profile. The per-profile HIDDEN_GROUPS list is only read.
        store.edit { prefs ->
            val entry = HiddenEntry(HiddenScope.LIVE, HiddenKind.CATEGORY, group, addedAt = System.currentTimeMillis())
            // The entry carries the current time, and toggle decides from the stored content
            // whether it is added or removed.
            prefs[HIDDEN_CONTENT_KEY] = HiddenContent.encode(prefs.hiddenContent().toggle(entry))
        }
    }

    /**
     * Stores the given order as it is, deduplicated; an empty list removes the key.
     */
    suspend fun saveGroupOrder(groups: List<String>) = editList(GROUP_ORDER) { groups }

    suspend fun setGroupLocked(group: String, locked: Boolean) =
        editList(LOCKED_GROUPS) { if (locked) it + group else it - group }

    /** Puts a watched channel first in the recent list, keeping at most [max]. */
    suspend fun addRecentChannel(channelId: String, max: Int) =
        editList(RECENT_CHANNELS) { (listOf(channelId) + (it - channelId)).take(max) }

    suspend fun hasGroupPin(): Boolean {
        val pid = profileManager.activeProfileId.first()
        // Any non-blank stored value counts as a PIN; the stored hash itself is not checked here.
        return !store.data.first()[key(pid, GROUP_PIN)].isNullOrBlank()
    }

    /** Sets the profile's group-lock PIN; false when it is not four digits. */
    suspend fun setGroupPin(pin: String): Boolean {
        if (!PinUtil.isValidPin(pin)) return false
        val pid = profileManager.activeProfileId.first()
        // Only the hash of the profile id and PIN is stored, never the PIN itself.
        store.edit { it[key(pid, GROUP_PIN)] = pinHash(pid, pin) }
        return true
    }

    suspend fun verifyGroupPin(pin: String): Boolean {
        val pid = profileManager.activeProfileId.first()
        // With no stored PIN, every attempt fails.
        val stored = store.data.first()[key(pid, GROUP_PIN)] ?: return false
        // The attempt is hashed the same way as in setGroupPin and compared as text.
        return stored == pinHash(pid, pin)
    }

    /**
     * Prefixing the profile id makes the same PIN hash differently in each profile. The digest
     * bytes are turned into text by xtreamDiskCacheHash, the same helper that names the cache
     * files.
     */
    private fun pinHash(pid: String, pin: String): String =
        xtreamDiskCacheHash(MessageDigest.getInstance("SHA-256").digest("$pid:$pin".toByteArray()))

    // ─── Playlist load / snapshot ───────────────────────────────────────────

    /** A playlist source (M3U URL, Xtream account or local file) and its guide URL. */
    private class PlaylistSource(val label: String, val url: String, val epgUrl: String)

    /**
     * The enabled sources of one load and the profile's IPTV preferences, all read from one
     * DataStore snapshot.
     */
    private class Sources(val playlists: List<PlaylistSource>, val portals: List<StalkerPortalEntry>, val prefs: IptvPrefs) {
        // Identifies a set of sources and is matched against the memory and disk caches. It has
        // one line per playlist (URL|guide URL) and one per live-TV portal (URL|MAC); a playlist U
        // with guide E gives the line U|E. Labels, the prefs and VOD-only portals leave it
        // unchanged, so changing them forces no reload.
        val signature = (playlists.map { it.url + "|" + it.epgUrl } + portals.filter { it.importLiveTv }.map { it.portalUrl + "|" + it.macAddress }).joinToString("\n")
    }

    /**
     * Reads the active profile and one preferences snapshot, so the config, extras, portals and
     * prefs all come from the same state.
     */
    private suspend fun sources(): Sources {
        val pid = profileManager.activeProfileId.first()
        val prefs = store.data.first()
        val cfg = readConfig(prefs, pid)
        val playlists = buildList {
            // The main playlist goes first, with the saved label. Disabled or blank extras are
            // skipped below.
            if (cfg.m3uUrl.isNotBlank()) add(PlaylistSource(cfg.playlistLabel, cfg.m3uUrl, cfg.epgUrl))
            readExtras(prefs, pid).filter { it.enabled && it.m3uUrl.isNotBlank() }
                .forEach { add(PlaylistSource(it.label, it.m3uUrl, it.epgUrl)) }
        }
        val portals = buildList {
            // The main portal is rebuilt on each call, with the reserved id and a blank name.
            if (cfg.stalkerPortalUrl.isNotBlank()) {
                add(StalkerPortalEntry(PRIMARY_STALKER_PORTAL_ID, "", cfg.stalkerPortalUrl, cfg.stalkerMacAddress))
            }
            // Disabled extra portals are left out of every use, live TV and VOD alike.
            addAll(readPortals(prefs, pid).filter { it.enabled })
        }
        return Sources(playlists, portals, readPrefs(prefs, pid))
    }

    /** Channels of one load with the guide URLs they belong to. */
    private class Loaded(val channels: List<IptvChannel>, val guides: List<Pair<String, List<IptvChannel>>>, val errors: List<String>)

    /**
     * One finished load: its signature, channels and guide. nowNext is a var because
     * refreshEpgForChannels and applyAutoEpgSetting replace it with a merged map after the load.
     */
    private class Cached(val signature: String, val loaded: Loaded, var nowNext: Map<String, IptvNowNext>, val epgError: String?, val epgWarning: String?)

    /**
     * Serialises loadSnapshot, so two callers never fetch the same sources at once. The second
     * caller waits and then usually finds the memory cache.
     */
    private val loadMutex = Mutex()

    /**
     * Written under loadMutex but read without it by the guide and catch-up methods, hence
     * volatile. invalidateCache sets it to null.
     */
    @Volatile
    private var cached: Cached? = null

    /**
     * Loads channels of every enabled source (M3U, Xtream, Stalker, local file) with the guide;
     * a fresh cached snapshot is used unless [forceRefresh] or not [useCacheIfAvailable].
     */
    suspend fun loadSnapshot(
        forceRefresh: Boolean = false,
        useCacheIfAvailable: Boolean = true,
        onProgress: (IptvLoadProgress) -> Unit = IgnoreLoadProgress,
    ): IptvSnapshot = loadMutex.withLock {
        // Progress reaches the caller on its own dispatcher: the view models write their states there.
        val caller = CoroutineScope(currentCoroutineContext())
        // Each report is launched in the caller's scope, so onProgress runs there while this block
        // continues on IO. Delivery is not awaited.
        val report: (IptvLoadProgress) -> Unit = { progress -> caller.launch { onProgress(progress) } }
        // All the source reading, network and disk work of the load runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val sources = sources()
            val memory = cached
            // The memory entry is reused only when caching is allowed and its signature matches
            // the current sources. Adding or changing a source gives a new signature, and so a
            // full load.
            val entry = if (!forceRefresh && useCacheIfAvailable && memory != null && memory.signature == sources.signature) {
                memory
            } else {
                // The disk cache is tried only on a non-forced load with caching allowed. A hit
                // reports 90 percent and skips the network.
                val loaded = (if (!forceRefresh && useCacheIfAvailable) readDiskCache(sources) else null)
                    ?.also { report(IptvLoadProgress("Loaded channels from cache", 90)) }
                    ?: loadChannels(sources, report).also { if (it.channels.isNotEmpty()) writeDiskCache(sources, it) }
                // A load with no channels fails only when some source failed, with all errors
                // joined into the IOException. With no sources at all there are no errors, and an
                // empty snapshot is built.
                if (loaded.channels.isEmpty() && loaded.errors.isNotEmpty()) {
                    throw IOException(loaded.errors.joinToString("\n"))
                }
                // The guide is loaded even after a disk-cache hit, and the result becomes the new
                // memory entry.
                loadGuide(sources, loaded, report).also { cached = it }
            }
            // Reported on every path, the memory-cache path included.
            report(IptvLoadProgress("Caching channels", 98))
            snapshotOf(entry)
        }
    }

    /** The cached load with the lists of the active profile applied and now/next brought up to now. */
    private suspend fun snapshotOf(entry: Cached): IptvSnapshot {
        // The profile lists are read fresh on every call, so favourites and hidden groups follow
        // the active profile even when the channel load is shared.
        val pid = profileManager.activeProfileId.first()
        val prefs = store.data.first()
        val channels = entry.loaded.channels
        // One clock reading for the whole map, so every channel's now/next is cut at the same
        // instant.
        val now = System.currentTimeMillis()
        // Channels with a blank group go under UNGROUPED. nowNext is derived again from the cached
        // programmes, so a later snapshot moves on to the programme now running without fetching
        // the guide again.
        return IptvSnapshot(
            channels = channels,
            channelById = channels.associateBy { it.id },
            groups = channels.groupBy { it.group.ifBlank { UNGROUPED } },
            nowNext = entry.nowNext.mapValues { rederive(it.value, now) },
            favoriteChannelIds = readList(prefs, pid, FAVORITE_CHANNELS),
            favoriteGroups = readList(prefs, pid, FAVORITE_GROUPS),
            recentChannelIds = readList(prefs, pid, RECENT_CHANNELS),
            hiddenGroups = (readList(prefs, pid, HIDDEN_GROUPS) + prefs.hiddenContent().categoryNames(HiddenScope.LIVE)).distinct(),
            epgError = entry.epgError,
            epgWarning = entry.epgWarning,
        )
    }

    /** Loads the sources one by one, reporting each parsed channel and the errors so far. */
    suspend fun loadEntriesProgressively(onEntry: (IptvChannel?, Int, List<String>) -> Unit) {
        // Reads the sources directly each time. Neither the memory nor the disk cache is used, and
        // channels are not deduplicated by id as they are in loadChannels.
        val sources = withContext(Dispatchers.IO) { sources() }
        val errors = ArrayList<String>()
        // A running total over all sources, passed with each callback.
        var count = 0
        for (source in sources.playlists) {
            // A failing source is caught here, so the remaining sources still load.
            val result = withContext(Dispatchers.IO) { runCatching { loadPlaylist(source, IgnoreLoadProgress) } }
            result.onSuccess { (channels, _) ->
                channels.forEach { onEntry(it, ++count, errors.toList()) }
            }.onFailure {
                // A failed source adds its error and calls onEntry with a null channel and the
                // unchanged count, so the caller can show the error at once.
                errors += sourceError(source.label.ifBlank { source.url }, it)
                onEntry(null, count, errors.toList())
            }
        }
        // Only portals with live-TV import are read, as in loadChannels.
        for (portal in sources.portals.filter { it.importLiveTv }) {
            withContext(Dispatchers.IO) { runCatching { loadStalker(portal) } }
                .onSuccess { channels -> channels.forEach { onEntry(it, ++count, errors.toList()) } }
                .onFailure {
                    errors += sourceError(portal.name.ifBlank { portal.portalUrl }, it)
                    onEntry(null, count, errors.toList())
                }
        }
    }

    /** Drops the in-memory snapshot so the next load reads the sources again. */
    fun invalidateCache() {
        // The next load skips the memory entry. The Stalker list map and the disk files stay, so a
        // disk cache with the same signature is still used while it is younger than
        // CHANNEL_CACHE_MS.
        cached = null
        seriesInfoCache.clear()
        episodeSourceCache.clear()
    }

    private fun sourceError(label: String, error: Throwable): String {
        // For a label that is an Xtream URL, only its base URL is shown; other labels appear as
        // given. The message falls back to the exception's class name.
        val shown = xtreamAccessOf(label)?.baseUrl ?: label
        return "$shown: ${error.message ?: error.javaClass.simpleName}"
    }

    /**
     * Playlists and live-TV portals are read one after another; each failure is collected and the
     * rest go on.
     */
    private suspend fun loadChannels(sources: Sources, onProgress: (IptvLoadProgress) -> Unit): Loaded {
        val channels = ArrayList<IptvChannel>()
        val guides = ArrayList<Pair<String, List<IptvChannel>>>()
        val errors = ArrayList<String>()
        for (source in sources.playlists) {
            runCatching { loadPlaylist(source, onProgress) }
                .onSuccess { (list, guideUrl) ->
                    channels += list
                    // A guide is recorded only for a source that gave both channels and a guide
                    // URL. loadGuide later fetches one XMLTV per recorded pair.
                    if (!guideUrl.isNullOrBlank() && list.isNotEmpty()) guides += guideUrl to list
                }
                .onFailure { errors += sourceError(source.label.ifBlank { source.url }, it) }
        }
        for (portal in sources.portals.filter { it.importLiveTv }) {
            // Each portal reports 10 percent before its channels are read.
            onProgress(IptvLoadProgress("Connecting to portal", 10))
            runCatching { loadStalker(portal) }
                .onSuccess { channels += it }
                .onFailure { errors += sourceError(portal.name.ifBlank { portal.portalUrl }, it) }
        }
        onProgress(IptvLoadProgress("Finalizing channels", 85))
        // When a channel id appears twice, its first occurrence is kept, so the main playlist wins
        // over the extras and playlists win over portals. The guide pairs keep their own lists.
        return Loaded(channels.distinctBy { it.id }, guides, errors)
    }

    /** One playlist source: its live channels and the guide URL that goes with them. */
    private fun loadPlaylist(source: PlaylistSource, onProgress: (IptvLoadProgress) -> Unit): Pair<List<IptvChannel>, String?> {
        // Non-null when the URL is an Xtream account; the panel's JSON API is then used instead of
        // an M3U download.
        val xtream = xtreamAccessOf(source.url)
        if (xtream != null) {
            onProgress(IptvLoadProgress("Connecting to ${xtream.baseUrl}", 5))
            // Maps category id to name to fill each channel's group. A missing id or name becomes
            // an empty string.
            val categories = readJsonList(xtream.apiUrl("get_live_categories"), XtreamCategory::class.java)
                .associate { it.categoryId.orEmpty() to it.categoryName.orEmpty() }
            onProgress(IptvLoadProgress("Downloading channel list", 30))
            val streams = readJsonList(xtream.apiUrl("get_live_streams"), XtreamLiveStream::class.java)
            // An empty stream list is checked against the account info. No user_info, or auth 0,
            // means wrong credentials. A status other than Active (case ignored) fails with that
            // status. Otherwise the empty list is kept.
            if (streams.isEmpty()) {
                // An empty list: tell a refused or lapsed account from an empty one.
                val info = get(xtream.apiUrl(null)).use { resp ->
                    runCatching { JsonParser.parseString(resp.body?.string().orEmpty()).asJsonObject.getAsJsonObject("user_info") }.getOrNull()
                }
                if (info == null || info.str("auth") == "0") throw IOException("Wrong username or password")
                val status = info.str("status")
                // Example: status Expired gives "Account expired"; a blank status passes.
                if (status.isNotBlank() && !status.equals("Active", ignoreCase = true)) throw IOException("Account ${status.lowercase()}")
            }
            onProgress(IptvLoadProgress("Parsing channels", 70))
            // Streams without a stream id are dropped. The rest get a live URL with the account's
            // credentials, ending in <id>.ts.
            val channels = streams.mapNotNull { s ->
                val id = s.streamId ?: return@mapNotNull null
                val url = xtream.url("live", xtream.username, xtream.password, "$id.ts").build().toString()
                IptvChannel(
                    id = iptvChannelId(url),
                    name = s.name.orEmpty().trim(),
                    streamUrl = url,
                    group = categories[s.categoryId].orEmpty(),
                    logo = s.streamIcon?.takeIf { it.isNotBlank() },
                    epgId = s.epgChannelId?.takeIf { it.isNotBlank() },
                    rawTitle = s.name.orEmpty(),
                    catchupType = if (s.tvArchive == 1) "xtream" else null,
                )
            }
            // Guide choice: an Xtream account URL in the guide field gives that account's XMLTV
            // URL. Otherwise the field is used as typed, and when it is blank the playlist
            // account's own XMLTV URL is used.
            val guide = xtreamAccessOf(source.epgUrl)?.xmltvUrl() ?: source.epgUrl.ifBlank { xtream.xmltvUrl() }
            return channels to guide
        }
        onProgress(IptvLoadProgress("Connecting to playlist", 5))
        val text = readSourceText(source.url)
        onProgress(IptvLoadProgress("Parsing playlist", 60))
        val base = source.url.toHttpUrlOrNull()?.let { "${it.scheme}://${it.host}:${it.port}" } ?: ""
        val playlist = parseM3u(text, base)
        // Entries classified as VOD are left to loadAllVodItems; only the rest become channels.
        val channels = playlist.entries
            .filter { !VodClassifier.isVodEntry(it.url, it.attrs["group-title"].orEmpty()) }
            .map { it.toChannel() }
        // Throws only when the file had no entries at all. A playlist with only VOD entries
        // returns no channels and no error.
        if (channels.isEmpty() && playlist.entries.isEmpty()) throw IOException("No channels in playlist")
        // Same guide rule as for Xtream, except that a blank field falls back to the playlist's
        // tvgUrl, or to no guide.
        val guide = xtreamAccessOf(source.epgUrl)?.xmltvUrl() ?: source.epgUrl.ifBlank { playlist.tvgUrl.orEmpty() }
        return channels to guide
    }

    /**
     * Maps the M3U attributes. The channel id comes from the stream URL, so the same URL in two
     * playlists gives the same id. A blank title falls back to tvg-name, and blank attributes
     * become null.
     */
    private fun M3uEntry.toChannel() = IptvChannel(
        id = iptvChannelId(url),
        name = title.trim().ifBlank { attrs["tvg-name"].orEmpty() },
        streamUrl = url,
        group = attrs["group-title"].orEmpty(),
        logo = attrs["tvg-logo"]?.takeIf { it.isNotBlank() },
        epgId = attrs["tvg-id"]?.takeIf { it.isNotBlank() },
        rawTitle = title,
        countryCode = attrs["tvg-country"]?.takeIf { it.isNotBlank() },
        catchupType = attrs["catchup"]?.takeIf { it.isNotBlank() },
        catchupSource = attrs["catchup-source"]?.takeIf { it.isNotBlank() },
    )

    /** Text of an http(s) playlist or of a local content:// file. */
    private fun readSourceText(url: String): String {
        if (isLocalIptvSource(url)) {
            // Reads the whole file into memory as UTF-8. A null stream from the resolver becomes
            // an IOException.
            return context.contentResolver.openInputStream(Uri.parse(url.trim()))?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: throw IOException("Cannot read $url")
        }
        // HTTP failures throw in get, and a response without a body gives an empty string.
        return get(url).use { resp -> resp.body?.string().orEmpty() }
    }

    private fun get(url: String, headers: Map<String, String> = emptyMap()): Response {
        // The fixed User-Agent is set first; entries in headers are applied after it and replace
        // any header of the same name.
        val request = Request.Builder().url(url).header("User-Agent", USER_AGENT)
            .apply { headers.forEach { (k, v) -> header(k, v) } }.build()
        val response = okHttpClient.newCall(request).execute()
        // A non-2xx response is closed here and becomes an IOException with the code, such as
        // "HTTP 404". A returned response is still open, and callers close it with use.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP ${response.code}")
        }
        return response
    }

    /** An Xtream list (array or index-keyed object, LenientJsonArray); unreadable members are skipped. */
    private fun <T> readJsonList(url: String, type: Class<T>): List<T> = get(url).use { resp ->
        val body = resp.body ?: return emptyList()
        // The body is streamed to the lenient reader instead of being read into one string; a null
        // result gives an empty list.
        LenientJsonArray.read<T>(body.charStream(), gson, type)?.items.orEmpty()
    }

    // ─── Stalker portals ────────────────────────────────────────────────────

    private class StalkerSession(val api: String, val token: String, val mac: String)

    /**
     * Channel lists keyed by portal id, URL and MAC, with the time each was fetched. They are kept
     * across loads and are not cleared by invalidateCache.
     */
    private val stalkerLists = ConcurrentHashMap<String, Pair<Long, List<IptvChannel>>>()

    /**
     * The endpoint of a portal: a URL already ending in .php is used as is. Otherwise a trailing
     * slash and one trailing /c are removed and /portal.php is appended, so base/c/ and base both
     * give base/portal.php.
     */
    private fun stalkerApi(portalUrl: String): String {
        val url = portalUrl.trim().trimEnd('/')
        if (url.endsWith(".php")) return url
        return url.removeSuffix("/c") + "/portal.php"
    }

    private fun stalkerHeaders(session: StalkerSession?, mac: String) = buildMap {
        // The MAC is sent URL-encoded in the cookie, along with a fixed language and time zone.
        put("Cookie", "mac=${URLEncoder.encode(mac, "UTF-8")}; stb_lang=en; timezone=UTC")
        put("X-User-Agent", "Model: MAG250; Link: WiFi")
        // The bearer token is added only once a session exists; the handshake is sent without it.
        if (session != null) put("Authorization", "Bearer ${session.token}")
    }

    /**
     * Appends JsHttpRequest=1-xml to each query. The answer must be a JSON object, and its js
     * member is returned, or null when it is absent. A body that is not an object throws, and
     * callers catch that or pass it on as a failure.
     */
    private fun stalkerJs(session: StalkerSession?, api: String, mac: String, query: String): JsonElement? =
        get("$api?$query&JsHttpRequest=1-xml", stalkerHeaders(session, mac)).use { resp ->
            JsonParser.parseString(resp.body?.string().orEmpty()).asJsonObject.get("js")
        }

    private fun stalkerSession(portal: StalkerPortalEntry): StalkerSession {
        val api = stalkerApi(portal.portalUrl)
        val mac = portal.macAddress
        // The handshake is sent with an empty token; a missing token in the answer means the
        // portal refused.
        val token = stalkerJs(null, api, mac, "type=stb&action=handshake&token=")?.asJsonObject?.get("token")?.asString
            ?: throw IOException("Portal refused the handshake")
        val session = StalkerSession(api, token, mac)
        // get_profile confirms the MAC. A missing profile, a missing id (the safe call gives null,
        // which is not false) or a JSON null id all throw, with the portal's msg when it sends
        // one.
        val profile = stalkerJs(session, api, mac, "type=stb&action=get_profile")?.asJsonObject
        if (profile == null || profile.get("id")?.isJsonNull != false) {
            throw IOException(profile?.get("msg")?.asString ?: "MAC address not registered")
        }
        return session
    }

    private fun loadStalker(portal: StalkerPortalEntry): List<IptvChannel> {
        // The key includes the URL and the MAC, so editing either one bypasses the old list.
        val cacheKey = "${portal.id}|${portal.portalUrl}|${portal.macAddress}"
        // A list younger than STALKER_CHANNEL_LIST_FRESHNESS_MS is returned without contacting the
        // portal.
        stalkerLists[cacheKey]?.let { (at, list) ->
            if (System.currentTimeMillis() - at < STALKER_CHANNEL_LIST_FRESHNESS_MS) return list
        }
        // A fresh handshake is made for every list fetch.
        val session = stalkerSession(portal)
        // Genre id to title, used for the group names; a missing genre list gives an empty map.
        val genres = stalkerJs(session, session.api, session.mac, "type=itv&action=get_genres")?.asJsonArray
            ?.associate { it.asJsonObject.str("id") to it.asJsonObject.str("title") }.orEmpty()
        val data = stalkerJs(session, session.api, session.mac, "type=itv&action=get_all_channels")
            ?.asJsonObject?.getAsJsonArray("data") ?: JsonArray()
        val channels = data.map { it.asJsonObject }.map { ch ->
            val chId = ch.str("id")
            IptvChannel(
                id = iptvChannelId("stalker:${portal.id}:$chId"),
                name = ch.str("name"),
                streamUrl = "$STALKER_SCHEME${portal.id}/$chId?cmd=${URLEncoder.encode(ch.str("cmd"), "UTF-8")}",
                group = genres[ch.str("tv_genre_id")].orEmpty(),
                logo = ch.str("logo").ifBlank { null },
                epgId = ch.str("xmltv_id").ifBlank { null },
                rawTitle = ch.str("name"),
            )
        }
        // Stored only after a full, successful fetch.
        stalkerLists[cacheKey] = System.currentTimeMillis() to channels
        return channels
    }

    /**
     * A missing member and a JSON null both give an empty string, so the Stalker mappers can use
     * ifBlank.
     */
    private fun JsonObject.str(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    /**
     * A playable URL for [channel], made now: Stalker channels get a fresh link from the portal
     * (create_link); other channels play their playlist URL.
     */
    suspend fun resolveStreamUrl(channel: IptvChannel): String = withContext(Dispatchers.IO) {
        val url = channel.streamUrl
        // Channels from playlists play their URL as it is.
        if (!url.startsWith(STALKER_SCHEME)) return@withContext url
        // Parses the marker built in loadStalker: the portal id before the first slash, and the
        // decoded command after ?cmd=.
        val portalId = url.removePrefix(STALKER_SCHEME).substringBefore('/')
        val cmd = URLDecoder.decode(url.substringAfter("?cmd=", ""), "UTF-8")
        // The portal must still be among the enabled sources; a removed or disabled portal fails
        // here.
        val portal = sources().portals.firstOrNull { it.id == portalId } ?: throw IOException("Portal $portalId is gone")
        // A new session is made for each play, so each link comes from a fresh token.
        val session = stalkerSession(portal)
        val link = stalkerJs(session, session.api, session.mac, "type=itv&action=create_link&cmd=${URLEncoder.encode(cmd, "UTF-8")}")
            ?.asJsonObject?.str("cmd").orEmpty()
        // The last space-separated word of the answer is used, so "a b" gives "b". A blank answer
        // throws instead of returning an empty URL.
        link.trim().split(' ').last().ifBlank { throw IOException("Portal gave no link") }
    }

    // ─── Disk cache of the channel list ────────────────────────────────────

    private class DiskChannels(val signature: String = "", val savedAtMs: Long = 0L, val channels: List<IptvChannel> = emptyList(), val guides: Map<String, List<String>> = emptyMap())

    /**
     * The file name is derived from the SHA-256 of the signature, so each set of sources has its
     * own file under cacheDir/iptv.
     */
    private fun diskCacheFile(sources: Sources): File =
        File(context.cacheDir, "iptv/" + xtreamDiskCacheHash(MessageDigest.getInstance("SHA-256").digest(sources.signature.toByteArray())) + ".json")

    /**
     * Any read or parse failure, such as a broken file, gives null, and a normal load follows.
     */
    private fun readDiskCache(sources: Sources): Loaded? = runCatching {
        val file = diskCacheFile(sources)
        if (!file.isFile) return null
        val disk = file.reader().use { gson.fromJson(it, DiskChannels::class.java) }
        /**
         * The stored signature is checked again, and a file older than CHANNEL_CACHE_MS is
         * ignored.
         */
        if (disk.signature != sources.signature || System.currentTimeMillis() - disk.savedAtMs > CHANNEL_CACHE_MS) return null
        val byId = disk.channels.associateBy { it.id }
        /**
         * Guides are stored as lists of channel ids and rebuilt against the cached channels, and
         * ids not found are dropped. Errors are empty, as only loads with channels are written.
         */
        Loaded(disk.channels, disk.guides.map { (url, ids) -> url to ids.mapNotNull(byId::get) }, emptyList())
    }.getOrNull()

    private fun writeDiskCache(sources: Sources, loaded: Loaded) {
        runCatching {
            // Creates cacheDir/iptv when needed. Any write failure is ignored, and only costs the
            // next cache hit.
            val file = diskCacheFile(sources).apply { parentFile?.mkdirs() }
            // Only ids are stored per guide, so each channel is written once.
            val guides = loaded.guides.associate { (url, list) -> url to list.map { it.id } }
            file.writer().use { gson.toJson(DiskChannels(sources.signature, System.currentTimeMillis(), loaded.channels, guides), it) }
        }
    }

    // ─── EPG ────────────────────────────────────────────────────────────────

    private suspend fun loadGuide(sources: Sources, loaded: Loaded, onProgress: (IptvLoadProgress) -> Unit): Cached {
        // Filled by each guide in turn; a later guide replaces earlier entries for the same
        // channel id.
        val nowNext = HashMap<String, IptvNowNext>()
        val failures = ArrayList<String>()
        loaded.guides.forEachIndexed { i, (url, channels) ->
            onProgress(IptvLoadProgress("Downloading EPG", 90 + 4 * i / loaded.guides.size))
            // A cancelled load is not a guide failure: it must not be cached as one.
            runCatchingCancellable { fetchAndParseEpg(url, channels) }
                .onSuccess { nowNext.putAll(it) }
                .onFailure { failures += "EPG: ${it.message ?: it.javaClass.simpleName}" }
            // Progress stays between 90 and 98, using integer division. With one guide it reports
            // 90 before the guide and 98 after it.
            onProgress(IptvLoadProgress("Parsing EPG", 94 + 4 * (i + 1) / loaded.guides.size))
        }
        // With no guides, the percent is null.
        if (loaded.guides.isEmpty()) onProgress(IptvLoadProgress("No EPG source", null))
        // The packs run only when autoEpgEnabled. Their entries are added after the provider guide
        // and replace provider entries with the same id.
        if (sources.prefs.autoEpgEnabled) runAutoEpg(loaded.channels, nowNext, sources.prefs, force = false)?.let(nowNext::putAll)
        // An error only when every guide failed: 3 failures out of 3 guides give epgError, while 1
        // failure out of 3 gives only epgWarning. No guides means no failures and no error.
        val allFailed = failures.isNotEmpty() && failures.size == loaded.guides.size
        // When no guide failed, the warning carries the load's source errors instead, or null when
        // there are none.
        return Cached(
            signature = sources.signature,
            loaded = loaded,
            nowNext = nowNext,
            epgError = if (allFailed) failures.joinToString("\n") else null,
            epgWarning = if (!allFailed && failures.isNotEmpty()) failures.joinToString("\n") else loaded.errors.joinToString("\n").ifBlank { null },
        )
    }

    /**
     * Refreshes now/next of these channel ids (provider EPG, then auto-EPG packs) and returns the
     * guide of those that have one.
     */
    suspend fun refreshEpgForChannels(channelIds: Set<String>): Map<String, IptvNowNext> = withContext(Dispatchers.IO) {
        // With no memory entry, a full load runs first, and its errors propagate. If it still
        // leaves no entry, an empty map is returned.
        val entry = cached ?: run { loadSnapshot(); cached } ?: return@withContext emptyMap()
        val now = System.currentTimeMillis()
        // Only requested channels whose guide has no programme at all are fetched again; the
        // others are served from the cache.
        val missing = entry.loaded.channels.filter { it.id in channelIds && !hasProgramData(entry.nowNext[it.id]) }
        val found = HashMap<String, IptvNowNext>()
        if (missing.isNotEmpty()) {
            val missingIds = missing.map { it.id }.toSet()
            for ((url, channels) in entry.loaded.guides) {
                // Channels already found in an earlier guide are not asked for again.
                val wanted = channels.filter { it.id in missingIds && it.id !in found }
                if (wanted.isEmpty()) continue
                // A failing guide is skipped, and only results with programme data are kept.
                runCatching { fetchEpgForChannelsWithoutEpg(url, wanted) }.getOrNull()
                    ?.filterValues(::hasProgramData)?.let(found::putAll)
            }
            val prefs = observeIptvPrefs().first()
            if (prefs.autoEpgEnabled) {
                // The packs are tried only for channels that the provider guides still missed.
                runAutoEpg(missing.filter { it.id !in found }, found, prefs, force = false)?.let(found::putAll)
            }
            // A new merged map replaces the entry's map, with the found entries winning. Nothing
            // changes when none were found.
            if (found.isNotEmpty()) entry.nowNext = entry.nowNext + found
        }
        // Only ids with a cached guide appear, each derived again for now.
        channelIds.mapNotNull { id -> entry.nowNext[id]?.let { id to rederive(it, now) } }.toMap()
    }

    /** The guide of these ids as the memory cache holds it, brought up to now; nothing is fetched. */
    fun cachedNowNext(channelIds: Set<String>): Map<String, IptvNowNext> {
        // Without a memory entry the result is empty; no load is started.
        val entry = cached ?: return emptyMap()
        val now = System.currentTimeMillis()
        return channelIds.mapNotNull { id -> entry.nowNext[id]?.let { id to rederive(it, now) } }.toMap()
    }

    /**
     * The first catch-up URL of a past [program] (CatchupUrls: the channel's template, append /
     * shift forms, Xtream timeshift) that the server answers; null when none does.
     */
    suspend fun resolveCatchupUrl(channel: IptvChannel, program: IptvProgram): String? = withContext(Dispatchers.IO) {
        // Xtream credentials and stream id taken from the live URL, or null for other channels;
        // CatchupUrls builds the candidate list from them.
        val live = CatchupUrls.xtreamFromLiveUrl(channel.streamUrl)
        val candidates = CatchupUrls.candidates(channel, program, live?.first, live?.second, 0L, System.currentTimeMillis())
        // The candidates are probed in order, one request each, until one succeeds.
        candidates.firstOrNull { url ->
            runCatching {
                // The Range header asks for a single byte, so a probe does not download the
                // recording.
                val request = Request.Builder().url(url).header("User-Agent", USER_AGENT).header("Range", "bytes=0-0").build()
                // The response is closed at once. A failure or an error code counts as
                // unavailable.
                okHttpClient.newCall(request).execute().use { it.isSuccessful }
            }.getOrDefault(false)
        }
    }

    /**
     * A guide with any of now, next, upcoming or recent counts as data. later is not checked, so
     * an entry with only later counts as empty.
     */
    private fun hasProgramData(nn: IptvNowNext?): Boolean =
        nn != null && (nn.now != null || nn.next != null || nn.upcoming.isNotEmpty() || nn.recent.isNotEmpty())

    /** Parses the XMLTV at [epgUrl] for [channels] (XmlTvNowNextSaxHandler); channel id -> now/next. */
    suspend fun fetchAndParseEpg(epgUrl: String, channels: List<IptvChannel>): Map<String, IptvNowNext> =
        withContext(Dispatchers.IO) {
            // Recent programmes reach back RECENT_WINDOW_MS, which is four hours.
            val now = System.currentTimeMillis()
            openGuide(epgUrl).use { parseXmlTv(it, channels, now, now - RECENT_WINDOW_MS) }
        }

    private fun openGuide(epgUrl: String): InputStream {
        val url = xtreamAccessOf(epgUrl)?.xmltvUrl() ?: epgUrl.trim()
        val raw = if (isLocalIptvSource(url)) {
            context.contentResolver.openInputStream(Uri.parse(url)) ?: throw IOException("Cannot read $url")
        } else {
            get(url).body?.byteStream() ?: throw IOException("Empty EPG")
        }
        // Buffered so that the first two bytes can be peeked at.
        val input = BufferedInputStream(raw, 65536)
        input.mark(2)
        // 0x1f 0x8b are the gzip magic bytes. The check ignores the URL and the content type, so a
        // gzip file is unpacked under any name.
        val gz = input.read() == 0x1f && input.read() == 0x8b
        // Goes back to the mark, so the parser or GZIPInputStream sees the stream from its first
        // byte.
        input.reset()
        if (!gz) return input
        // A truncated gzip header throws here; the source is closed, as no caller gets it.
        val unzipped = try { GZIPInputStream(input, 65536) } catch (e: IOException) { input.close(); throw e }
        return BufferedInputStream(unzipped, 65536)
    }

    /** SAX pass over XMLTV: now, upcoming (max 14) and recent (ended after [recentCutoff]) per channel. */
    private fun parseXmlTv(input: InputStream, channels: List<IptvChannel>, nowUtc: Long, recentCutoff: Long): Map<String, IptvNowNext> {
        // Each channel is keyed by its normalised epg id and its normalised name. A key shared by
        // several channels maps to all of them.
        val keyLookup = HashMap<String, MutableList<IptvChannel>>()
        channels.forEach { ch ->
            listOfNotNull(ch.epgId, ch.name).map(::normalizeChannelKey).filter { it.isNotBlank() }.distinct()
                .forEach { keyLookup.getOrPut(it) { ArrayList() }.add(ch) }
        }
        return parseXmlTvWith(input, keyLookup, nowUtc, recentCutoff)
    }

    /**
     * Shared by the XMLTV pass for the playlists and by the auto-EPG packs, which supply their own
     * key map.
     */
    private fun parseXmlTvWith(input: InputStream, keyLookup: Map<String, List<IptvChannel>>, nowUtc: Long, recentCutoff: Long): Map<String, IptvNowNext> {
        val now = HashMap<String, IptvProgram>()
        val upcoming = HashMap<String, MutableList<IptvProgram>>()
        val recent = HashMap<String, MutableList<IptvProgram>>()
        // The handler gets mutable holders for its parse state. It fills now, upcoming and recent
        // by channel id, using nowUtc, recentCutoff and keyLookup.
        val handler = XmlTvNowNextSaxHandler(
            Ref.ObjectRef(), this, Ref.BooleanRef(), StringBuilder(), Ref.ObjectRef(), Ref.LongRef(), Ref.LongRef(),
            Ref.ObjectRef(), Ref.ObjectRef(), Ref.BooleanRef(), Ref.BooleanRef(), HashMap(), now, nowUtc, upcoming,
            recentCutoff, recent, keyLookup,
        )
        val reader = SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser().xmlReader
        // The DOCTYPE of XMLTV files names xmltv.dtd, which is never fetched.
        reader.entityResolver = EntityResolver { _, _ -> InputSource(StringReader("")) }
        reader.contentHandler = handler
        // The handler also receives the parser's warnings and errors.
        reader.errorHandler = handler
        reader.parse(InputSource(input))
        // Every channel with any programme gets an entry, even one with only recent programmes.
        val ids = now.keys + upcoming.keys + recent.keys
        return ids.associateWith { id ->
            val next = upcoming[id].orEmpty().sortedWith(ParseXmlTvNowNextWithSaxComparator<IptvProgram>())
            // now is kept only when it runs at nowUtc, so a candidate that is merely the nearest
            // one is dropped.
            IptvNowNext(
                now = now[id]?.takeIf { it.startUtcMillis <= nowUtc && it.endUtcMillis > nowUtc },
                next = next.getOrNull(0),
                later = next.getOrNull(1),
                upcoming = next.drop(2),
                recent = recent[id].orEmpty().sortedWith(ParseXmlTvNowNextComparator<IptvProgram>()),
            )
        }
    }

    /** The guide slice again for [nowMs], from every programme the cached slice holds. */
    private fun rederive(nn: IptvNowNext, nowMs: Long): IptvNowNext {
        // All programmes of the cached slice in one list, deduplicated by start time and ordered
        // by ReDeriveCachedNowNextComparator.
        val all = (nn.recent + listOfNotNull(nn.now, nn.next, nn.later) + nn.upcoming)
            .distinctBy { it.startUtcMillis }.sortedWith(ReDeriveCachedNowNextComparator<IptvProgram>())
        // Strictly after nowMs; a programme starting exactly at nowMs goes into now instead.
        val future = all.filter { it.startUtcMillis > nowMs }
        // recent keeps the last MAX_RECENT (8) ended programmes. Example: a cached now of
        // 10:00-11:00 and a next of 11:00-12:00, derived again at 11:30, give the 11:00 programme
        // as now and recent ending with the 10:00 one.
        return IptvNowNext(
            now = all.lastOrNull { it.startUtcMillis <= nowMs && it.endUtcMillis > nowMs },
            next = future.getOrNull(0),
            later = future.getOrNull(1),
            upcoming = future.drop(2),
            recent = all.filter { it.endUtcMillis <= nowMs }.takeLast(MAX_RECENT),
        )
    }

    /**
     * The programme list of [channel] around now, past ones included: Xtream's EPG table (with its
     * archive flags) for Xtream channels, else the channel's XMLTV.
     */
    suspend fun loadChannelPrograms(channel: IptvChannel): List<IptvProgram> = withContext(Dispatchers.IO) {
        // Xtream channels read the panel's EPG table for the stream; other channels use the XMLTV
        // their channel came with.
        val live = CatchupUrls.xtreamFromLiveUrl(channel.streamUrl)
        if (live != null) {
            val (creds, streamId) = live
            val access = XtreamAccess(creds.baseUrl, creds.username, creds.password)
            // The table comes from get_simple_data_table for that stream id and is sorted by start
            // below.
            val table = get(access.apiUrl("get_simple_data_table", "stream_id" to streamId.toString())).use { resp ->
                gson.fromJson(resp.body?.charStream(), XtreamEpgTable::class.java)
            }
            // Listings without parsable timestamps are dropped by toProgram.
            return@withContext table?.listings.orEmpty().mapNotNull { it.toProgram() }.sortedBy { it.startUtcMillis }
        }
        // Uses the first cached guide whose channel list holds this channel. With no memory entry
        // or no guide, the list is empty.
        val guide = cached?.loaded?.guides?.firstOrNull { (_, list) -> list.any { it.id == channel.id } }?.first
            ?: return@withContext emptyList()
        val now = System.currentTimeMillis()
        // Parsed for this one channel with a HISTORY_WINDOW_MS cutoff of seven days, so past
        // programmes for catch-up are included.
        val nn = openGuide(guide).use { parseXmlTv(it, listOf(channel), now, now - HISTORY_WINDOW_MS) }[channel.id]
            ?: return@withContext emptyList()
        (nn.recent + listOfNotNull(nn.now, nn.next, nn.later) + nn.upcoming).sortedBy { it.startUtcMillis }
    }

    private fun XtreamEpgListing.toProgram(): IptvProgram? {
        // Both timestamps must be numeric. They are in seconds and are multiplied by 1000 below.
        val start = startTimestamp?.toLongOrNull() ?: return null
        val stop = stopTimestamp?.toLongOrNull() ?: return null
        // Titles and descriptions are Base64-decoded; text that fails to decode is kept as it
        // came.
        fun text(value: String?) = value?.let { runCatching { String(android.util.Base64.decode(it, android.util.Base64.DEFAULT)) }.getOrNull() ?: it }
        // has_archive 1 gives true, any other number gives false, and a missing value gives null.
        return IptvProgram(text(title).orEmpty(), text(description), start * 1000, stop * 1000, hasArchive?.let { it == 1 })
    }

    /**
     * Lower-cases the text, splits accented letters with NFD and keeps only letters and digits, so
     * marks and spaces are dropped. "News 24 HD" gives "news24hd", and "É" gives "e".
     */
    fun normalizeChannelKey(value: String): String =
        Normalizer.normalize(value.lowercase(Locale.ROOT), Normalizer.Form.NFD).filter { it.isLetterOrDigit() }

    /** XMLTV date (`yyyyMMddHHmmss Z`) to UTC millis; 0 when missing or unparsable. */
    fun parseXmlTvDate(value: String?): Long {
        val text = value?.trim().orEmpty()
        // Needs at least the 14 date-time digits; shorter or missing text gives 0.
        if (text.length < 14) return 0L
        return runCatching {
            val local = LocalDateTime.parse(text.substring(0, 14), XMLTV_DATE)
            // Anything after the 14 digits is the offset. A five-character form like +0200 becomes
            // +02:00 for ZoneOffset.of, and no offset means UTC. Any parse failure gives 0.
            val zone = text.substring(14).trim().takeIf { it.isNotEmpty() }
                ?.let { ZoneOffset.of(if (it.length == 5) it.substring(0, 3) + ":" + it.substring(3) else it) } ?: ZoneOffset.UTC
            local.toInstant(zone).toEpochMilli()
        }.getOrDefault(0L)
    }

    /**
     * An exact key match wins. Otherwise the names mapped to the XMLTV key are looked up, and the
     * channels found for them are merged, one per id.
     */
    fun resolveXmlTvChannel(
        xmlKey: String,
        xmlChannelNameMap: Map<String, Set<String>>,
        keyLookup: Map<String, List<IptvChannel>>,
    ): List<IptvChannel> =
        keyLookup[xmlKey] ?: xmlChannelNameMap[xmlKey].orEmpty().flatMap { keyLookup[it].orEmpty() }.distinctBy { it.id }

    /** The programme running at [nowUtc] between [current] and [candidate]. */
    fun pickNow(current: IptvProgram?, candidate: IptvProgram, nowUtc: Long): IptvProgram {
        // Running means start <= nowUtc < end.
        fun covers(p: IptvProgram) = p.startUtcMillis <= nowUtc && p.endUtcMillis > nowUtc
        // Gap to nowUtc: the time until the start for a future programme, or the time since the
        // end for a past one.
        fun distance(p: IptvProgram) = if (p.startUtcMillis > nowUtc) p.startUtcMillis - nowUtc else nowUtc - p.endUtcMillis
        // A running current stays; otherwise a running candidate wins; otherwise the nearer one
        // wins. Example at 12:00: a current that ended at 11:30 (30 minutes) loses to a candidate
        // starting at 12:10 (10 minutes). On an equal distance, current stays.
        return when {
            current == null -> candidate
            covers(current) -> current
            covers(candidate) -> candidate
            distance(candidate) < distance(current) -> candidate
            else -> current
        }
    }

    /**
     * Keeps the list sorted by start, without duplicate starts and at most max long.
     */
    fun addUpcomingCandidate(list: MutableList<IptvProgram>, program: IptvProgram, max: Int) {
        // A programme with the same start as one already held is ignored.
        if (list.any { it.startUtcMillis == program.startUtcMillis }) return
        // Inserts before the first later start, or at the end.
        val at = list.indexOfFirst { it.startUtcMillis > program.startUtcMillis }.let { if (it < 0) list.size else it }
        // Example with max 2 and starts [10, 20]: start 15 goes to index 1, giving [10, 15, 20],
        // which is trimmed to [10, 15]. Start 30 would go to index 2 and is ignored.
        if (at >= max) return
        list.add(at, program)
        while (list.size > max) list.removeAt(list.lastIndex)
    }

    // ─── Auto-EPG (country packs) ───────────────────────────────────────────

    private val autoEpg by lazy {
        // Built on first use. The service receives this repository's parser and its test for
        // programme data.
        AutoEpgService(
            context, okHttpClient,
            // The SAX pass looks channels up by normalizeChannelKey, so the pack ids are keyed the same way.
            parsePack = { input, _, wanted ->
                parseXmlTvWith(input, wanted.mapKeys { normalizeChannelKey(it.key) }, System.currentTimeMillis(), System.currentTimeMillis() - RECENT_WINDOW_MS)
            },
            hasData = ::hasProgramData,
        )
    }

    /** Guide from the country packs for channels [primary] has none for; null when it did not run (a cancelled load is not cached without the packs). */
    private suspend fun runAutoEpg(channels: List<IptvChannel>, primary: Map<String, IptvNowNext>, prefs: IptvPrefs, force: Boolean): Map<String, IptvNowNext>? =
        runCatchingCancellable {
            // The saved country list is passed only when autoEpgSourcesEnabled is off and the list
            // is not empty; otherwise null is passed.
            val selected = if (prefs.autoEpgSourcesEnabled) null else prefs.epgCountries?.takeIf { it.isNotEmpty() }
            // The service is given the primary guide and the force flag, and its snapshot is read
            // afterwards.
            autoEpg.refresh(channels, primary, force, selected)
            // Only entries for the channels passed in are returned; a failure other than
            // cancellation gives null.
            autoEpg.snapshot().filterKeys { id -> channels.any { it.id == id } }
        }.getOrNull()

    suspend fun epgCountryOptions(): List<EpgCountryInfo> = autoEpg.availableCountries()

    suspend fun suggestEpgCountries(): List<String> {
        // Uses the memory entry's channels. Without one a load runs, and a failed load means
        // suggesting from an empty list.
        val channels = cached?.loaded?.channels ?: runCatching { loadSnapshot().channels }.getOrDefault(emptyList())
        return autoEpg.suggest(channels)
    }

    suspend fun setEpgCountries(countries: List<String>?) = editIptvPrefs { it.copy(epgCountries = countries) }

    suspend fun setEpgSetupDone(done: Boolean) = editIptvPrefs { it.copy(epgSetupDone = done) }

    suspend fun setAutoEpgSourcesEnabled(enabled: Boolean) = editIptvPrefs { it.copy(autoEpgSourcesEnabled = enabled) }

    /** Runs (or stops) auto-EPG as the saved prefs say. */
    suspend fun applyAutoEpgSetting() {
        val prefs = observeIptvPrefs().first()
        // Needs a finished load; without one, or with auto-EPG off, nothing runs.
        val entry = cached ?: return
        if (!prefs.autoEpgEnabled) return
        // force is true here. Pack entries are merged under the existing map, so a channel's
        // current guide is kept over the pack's.
        runAutoEpg(entry.loaded.channels, entry.nowNext, prefs, force = true)?.let { entry.nowNext = it + entry.nowNext }
    }

    // ─── VOD (Xtream) ───────────────────────────────────────────────────────

    private suspend fun xtreamAccounts(): List<XtreamAccess> =
        sources().playlists.mapNotNull { xtreamAccessOf(it.url) }.distinct()

    private fun vodCacheFile(access: XtreamAccess, kind: String): File {
        // Keyed by the panel's base URL and the username. Two accounts on one panel get separate
        // files, and a password change reuses the same file.
        val hash = xtreamDiskCacheHash(MessageDigest.getInstance("SHA-256").digest("${access.baseUrl}|${access.username}".toByteArray()))
        return File(context.cacheDir, "xtream/$hash-$kind.json")
    }

    /**
     * Generic disk cache for one Xtream list. type must be the XtreamDiskCache<T> type so that
     * Gson can rebuild the items.
     */
    private fun <T> cachedList(access: XtreamAccess, kind: String, action: String, type: Type, element: Class<T>, force: Boolean): List<T> {
        val file = vodCacheFile(access, kind)
        if (!force) {
            // A readable file younger than VOD_CACHE_MS (six hours) is returned without a request;
            // any read failure falls through to a fetch.
            runCatching { file.reader().use { gson.fromJson<XtreamDiskCache<T>>(it, type) } }.getOrNull()
                ?.takeIf { System.currentTimeMillis() - it.savedAtMs < VOD_CACHE_MS }?.let { return it.items }
        }
        // A fetch failure throws out of this method and leaves the old file in place.
        val items = readJsonList(access.apiUrl(action), element)
        runCatching {
            file.parentFile?.mkdirs()
            // The fresh list, empty ones included, is written with the current time; a write
            // failure is ignored.
            file.writer().use { gson.toJson(XtreamDiskCache(System.currentTimeMillis(), items), type, it) }
        }
        return items
    }

    private fun vodStreams(access: XtreamAccess, force: Boolean = false) =
        cachedList(access, "vod", "get_vod_streams", vodDiskCacheType(), XtreamVodStream::class.java, force)

    private fun seriesList(access: XtreamAccess, force: Boolean = false) =
        cachedList(access, "series", "get_series", seriesDiskCacheType(), XtreamSeriesItem::class.java, force)

    /**
     * The movie URL ends in <stream id>.<extension>, using mp4 when the panel gives no extension.
     */
    private fun movieUrl(access: XtreamAccess, item: XtreamVodStream) =
        access.url("movie", access.username, access.password, "${item.streamId}.${item.containerExtension?.ifBlank { null } ?: "mp4"}").build().toString()

    /** Whether the profile has any IPTV source (playlist, Xtream account or portal). */
    suspend fun hasSource(): Boolean = sources().let { it.playlists.isNotEmpty() || it.portals.isNotEmpty() }

    /** Every VOD title of the sources; [force] reads the panels again rather than their disk cache. */
    suspend fun loadAllVodItems(force: Boolean = false): List<VodItem> = withContext(Dispatchers.IO) {
        // Each source's failure is caught on its own, so one bad panel or playlist does not cost
        // the titles of the others.
        val items = ArrayList<VodItem>()
        val sources = sources()
        for (source in sources.playlists) {
            val access = xtreamAccessOf(source.url)
            if (access != null) {
                runCatching {
                    // Categories are fetched on every call, unlike the streams, which come from
                    // the disk cache unless force is set.
                    val vodCats = readJsonList(access.apiUrl("get_vod_categories"), XtreamCategory::class.java).associate { it.categoryId to it.categoryName }
                    // Movies without a stream id are skipped. The year falls back to one parsed
                    // from the name, added is converted from seconds to milliseconds, and the imdb
                    // value is normalised.
                    vodStreams(access, force).filter { it.streamId != null }.forEach { v ->
                        items += VodItem(
                            "xtream_vod:${v.streamId}", v.name.orEmpty(), v.year?.ifBlank { null } ?: v.name?.let(::parseYear)?.toString(),
                            v.added?.toLongOrNull()?.times(1000), v.tmdb?.toIntOrNull(), normalizeImdbId(v.imdb), VodMediaType.MOVIE,
                            vodCats[v.categoryId].orEmpty(), v.streamIcon, v.rating, movieUrl(access, v),
                        )
                    }
                    // Series get no playback URL here; their episodes are found later through
                    // get_series_info.
                    val seriesCats = readJsonList(access.apiUrl("get_series_categories"), XtreamCategory::class.java).associate { it.categoryId to it.categoryName }
                    seriesList(access, force).filter { it.seriesId != null }.forEach { s ->
                        items += VodItem(
                            "xtream_series:${s.seriesId}", s.name.orEmpty(), s.year?.ifBlank { null }, null, s.tmdb?.toIntOrNull(), null,
                            VodMediaType.SERIES, seriesCats[s.categoryId].orEmpty(), s.cover, s.rating,
                        )
                    }
                }
            } else {
                runCatching {
                    // Same base as for live playlists.
                    val base = source.url.toHttpUrlOrNull()?.let { "${it.scheme}://${it.host}:${it.port}" } ?: ""
                    // The whole playlist is read again here. Only entries classified as VOD become
                    // items, each with a media type from VodClassifier.
                    parseM3u(readSourceText(source.url), base).entries
                        .filter { VodClassifier.isVodEntry(it.url, it.attrs["group-title"].orEmpty()) }
                        .forEach { e ->
                            val group = e.attrs["group-title"].orEmpty()
                            items += VodItem(
                                iptvChannelId(e.url), e.title, parseYear(e.title)?.toString(), null, null, null,
                                VodClassifier.mediaType(e.url, group, e.title), group, e.attrs["tvg-logo"], null, e.url,
                            )
                        }
                }
            }
        }
        // Only portals with VOD import are read, and a failing portal adds nothing.
        for (portal in sources.portals.filter { it.importVod }) runCatching { items += stalkerVod(portal) }
        // All items are passed to VodSeriesGrouper.group, which gives the result.
        VodSeriesGrouper.group(items)
    }

    /** A Stalker portal's movies, each with a [StalkerVodLink] marker its link is made from when opened. */
    private fun stalkerVod(portal: StalkerPortalEntry): List<VodItem> {
        // One session is used for all pages.
        val session = stalkerSession(portal)
        val cats = stalkerJs(session, session.api, session.mac, "type=vod&action=get_categories")?.asJsonArray
            ?.associate { it.asJsonObject.str("id") to it.asJsonObject.str("title") }.orEmpty()
        val items = ArrayList<VodItem>()
        var page = 1
        while (true) {
            // Pages start at 1, and a missing js object ends the loop.
            val js = stalkerJs(session, session.api, session.mac, "type=vod&action=get_ordered_list&category=*&p=$page")?.asJsonObject ?: break
            val data = js.getAsJsonArray("data")?.map { it.asJsonObject }.orEmpty()
            data.forEach { v ->
                items += VodItem(
                    "stalker_vod:${portal.id}:${v.str("id")}", v.str("name"), v.str("year").ifBlank { null }, null, v.str("tmdb_id").toIntOrNull(),
                    null, VodMediaType.MOVIE, cats[v.str("category_id")].orEmpty(), v.str("screenshot_uri").ifBlank { null },
                    v.str("rating_imdb").ifBlank { null }, StalkerVodLink.marker(portal.id, v.str("cmd")),
                )
            }
            // Stops on an empty page or when page times max_page_items reaches total_items.
            // Example: 14 per page and 30 in total stop after page 3 (42 >= 30). Without
            // max_page_items the page's own size is used; without total_items the product is
            // compared with 0, so the loop ends after the first page.
            if (data.isEmpty() || page * (js.get("max_page_items")?.asInt ?: data.size) >= (js.get("total_items")?.asInt ?: 0)) break
            page++
        }
        return items
    }

    /** The playable link of a Stalker VOD [marker], made now by its portal (create_link). */
    suspend fun resolveStalkerVod(marker: String): String = withContext(Dispatchers.IO) {
        // A marker that StalkerVodLink cannot parse fails at once.
        val (portalId, cmd) = StalkerVodLink.parse(marker) ?: throw IOException("Not a Stalker VOD link")
        val portal = sources().portals.firstOrNull { it.id == portalId } ?: throw IOException("Portal $portalId is gone")
        val session = stalkerSession(portal)
        // Same link rule as resolveStreamUrl, using the vod type.
        stalkerJs(session, session.api, session.mac, "type=vod&action=create_link&cmd=${URLEncoder.encode(cmd, "UTF-8")}")
            ?.asJsonObject?.str("cmd").orEmpty().trim().split(' ').last().ifBlank { throw IOException("Portal gave no link") }
    }

    /**
     * Fills each account's movie and series disk caches. Failures are ignored, and files still
     * fresh are not fetched again.
     */
    suspend fun warmXtreamVodCachesIfPossible() = withContext(Dispatchers.IO) {
        xtreamAccounts().forEach { access ->
            runCatching { vodStreams(access) }
            runCatching { seriesList(access) }
        }
    }

    suspend fun findMovieVodSource(
        title: String,
        year: Int?,
        imdbId: String?,
        tmdbId: Int?,
        includeSeest: Boolean = false,
    ): StreamSource? = withContext(Dispatchers.IO) {
        // The title is normalised once and compared with each stream by the scorer.
        val normalizedTitle = normalizeTitle(title)
        val imdb = normalizeImdbId(imdbId)
        val tmdb = normalizeTmdbId(tmdbId?.toString())
        var best: Triple<XtreamAccess, XtreamVodStream, Int>? = null
        for (access in xtreamAccounts()) {
            val streams = runCatching { vodStreams(access) }.getOrDefault(emptyList()).filter { it.streamId != null }
            // A null result from the scorer means no title match; otherwise its second value is
            // the title score.
            val scorer = MovieVodScoreFunction(this@IptvRepository, normalizedTitle, year)
            val scored = streams.mapNotNull { item ->
                val idScore = when {
                    // The IMDb match is checked first and scores 10 000; a TMDB match scores 9
                    // 500.
                    imdb != null && normalizeImdbId(item.imdb) == imdb -> 10_000
                    tmdb != null && normalizeTmdbId(item.tmdb) == tmdb -> 9_500
                    else -> 0
                }
                val named = scorer(item)
                // Streams with neither an id match nor a title match are dropped. The score is the
                // id score plus the title score.
                if (idScore == 0 && named == null) null else item to idScore + (named?.second ?: 0)
            }.sortedWith(MovieVodComparator<Unit>())
            val top = scored.firstOrNull() ?: continue
            // Across accounts a strictly higher top score is needed, so on a tie the earlier
            // account's movie is kept.
            if (best == null || top.second > best.third) best = Triple(access, top.first, top.second)
        }
        // Null when no account has a match.
        best?.let { (access, item, _) -> vodSource(item.name.orEmpty(), movieUrl(access, item)) }
    }

    /**
     * Every IPTV VOD result carries the IPTV addon id, with no quality and no size.
     */
    private fun vodSource(name: String, url: String) = StreamSource(
        source = name, addonName = "IPTV", addonId = IPTV_VOD_ADDON_ID, quality = "", size = null, url = url,
    )

    /**
     * Series episode lists keyed by panel base URL and series id; cleared by invalidateCache.
     */
    private val seriesInfoCache = ConcurrentHashMap<String, XtreamSeriesInfo>()
    /**
     * Resolved episode sources keyed by title, season, episode and ids; cleared by
     * invalidateCache. Misses are not stored, so they are searched again.
     */
    private val episodeSourceCache = ConcurrentHashMap<String, StreamSource>()

    /**
     * A TMDB match scores 10 000, otherwise scoreNameMatch is used. Zero scores are dropped, the
     * highest score wins, and on a tie the first listed is taken.
     */
    private fun findSeries(access: XtreamAccess, normalizedTitle: String, tmdb: String?): XtreamSeriesItem? =
        runCatching { seriesList(access) }.getOrDefault(emptyList()).filter { it.seriesId != null }
            .map { s ->
                s to if (tmdb != null && normalizeTmdbId(s.tmdb) == tmdb) 10_000 else scoreNameMatch(s.name.orEmpty(), normalizedTitle)
            }
            .filter { it.second > 0 }.maxByOrNull { it.second }?.first

    /**
     * A failed or unreadable fetch returns null and is not cached, so it is tried again next time.
     */
    private fun seriesInfo(access: XtreamAccess, seriesId: Int): XtreamSeriesInfo? =
        seriesInfoCache["${access.baseUrl}|$seriesId"] ?: runCatching {
            get(access.apiUrl("get_series_info", "series_id" to seriesId.toString())).use { resp ->
                gson.fromJson(resp.body?.charStream(), XtreamSeriesInfo::class.java)
            }
        }.getOrNull()?.also { seriesInfoCache["${access.baseUrl}|$seriesId"] = it }

    suspend fun findEpisodeVodSource(
        title: String,
        season: Int,
        episode: Int,
        imdbId: String?,
        tmdbId: Int?,
        includeSeest: Boolean = false,
    ): StreamSource? = withContext(Dispatchers.IO) {
        // Keyed on the raw title and ids as given.
        val cacheKey = "$title|$season|$episode|$imdbId|$tmdbId"
        episodeSourceCache[cacheKey]?.let { return@withContext it }
        val normalizedTitle = normalizeTitle(title)
        val imdb = normalizeImdbId(imdbId)
        val tmdb = normalizeTmdbId(tmdbId?.toString())
        for (access in xtreamAccounts()) {
            // The series' own episode list first.
            val series = findSeries(access, normalizedTitle, tmdb)
            val info = series?.seriesId?.let { seriesInfo(access, it) }
            // Episodes are grouped by season number as text; the first episode with the matching
            // number is used.
            val ep = info?.episodes?.get(season.toString())?.firstOrNull { it.episodeNum == episode }
            // An episode without an id falls through to the VOD search below.
            if (ep?.id != null) {
                val ext = ep.containerExtension?.ifBlank { null } ?: "mp4"
                val url = access.url("series", access.username, access.password, "${ep.id}.$ext").build().toString()
                // A missing episode title gives "<series name> S<season>E<episode>", for example
                // Show S1E2.
                return@withContext vodSource(ep.title ?: "${series.name} S${season}E$episode", url).also { episodeSourceCache[cacheKey] = it }
            }
            // Else VOD entries named like the episode.
            val scorer = EpisodeVodScoreFunction(this@IptvRepository, episode, imdb, tmdb, normalizedTitle, season)
            // This account's VOD list is scored by EpisodeVodScoreFunction. Null results are
            // dropped, and the first item after sorting with EpisodeFallbackComparator is used.
            val best = runCatching { vodStreams(access) }.getOrDefault(emptyList()).mapNotNull(scorer)
                .sortedWith(EpisodeFallbackComparator<Unit>()).firstOrNull()
            if (best != null) {
                return@withContext vodSource(best.first.name.orEmpty(), movieUrl(access, best.first)).also { episodeSourceCache[cacheKey] = it }
            }
        }
        // Null when no account gives either an episode or a VOD match.
        null
    }

    /**
     * Fills seriesInfoCache with each account's best match for the show; imdbId is not used.
     */
    suspend fun prefetchSeriesInfoForShow(title: String, imdbId: String?, tmdbId: Int?) = withContext(Dispatchers.IO) {
        val normalizedTitle = normalizeTitle(title)
        xtreamAccounts().forEach { access ->
            findSeries(access, normalizedTitle, normalizeTmdbId(tmdbId?.toString()))?.seriesId?.let { seriesInfo(access, it) }
        }
    }

    suspend fun prefetchEpisodeVodResolution(
        title: String,
        season: Int,
        episode: Int,
        imdbId: String?,
        tmdbId: Int?,
    ) {
        // Runs the full search, which stores a found source in episodeSourceCache for later calls.
        findEpisodeVodSource(title, season, episode, imdbId, tmdbId)
    }

    /** Lower-case letters and digits of a cleaned title, words kept apart by single spaces. */
    private fun normalizeTitle(value: String): String =
        Normalizer.normalize(VodSeriesGrouper.cleanTitle(value).lowercase(Locale.ROOT), Normalizer.Form.NFD)
            .replace(Regex("\\p{M}+"), "").replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()

    /**
     * Compares a candidate name with a title that has already been through normalizeTitle; a blank
     * title never matches.
     */
    fun scoreNameMatch(name: String, normalizedTitle: String): Int {
        if (normalizedTitle.isBlank()) return 0
        // The name is normalised, standalone years 19xx and 20xx are removed, and spaces are
        // collapsed.
        val candidate = normalizeTitle(name).replace(Regex("\\b(19|20)\\d{2}\\b"), "").trim().replace(Regex("\\s+"), " ")
        return when {
            // An exact match scores 100, the title at the start or end 60, and the title as whole
            // words inside 40. With the title dark, a normalised name "dark 2017" becomes "dark"
            // and scores 100, "the dark knight" scores 40, and "darkness" scores 0.
            candidate == normalizedTitle -> 100
            candidate.startsWith("$normalizedTitle ") || candidate.endsWith(" $normalizedTitle") -> 60
            " $candidate ".contains(" $normalizedTitle ") -> 40
            else -> 0
        }
    }

    fun looseSeriesTitleScore(name: String, normalizedTitle: String): Int {
        if (normalizedTitle.isBlank()) return 0
        // Uses the show title that VodSeriesGrouper.parseEpisode finds in the name, or else the
        // whole name.
        val show = normalizeTitle(VodSeriesGrouper.parseEpisode(name)?.showTitle ?: name)
        return when {
            show == normalizedTitle -> 90
            // Scores 30 when the show contains the title, or when the title contains the show and
            // the show has at least three characters. && binds tighter than ||, so the length
            // check applies only to the second case.
            show.contains(normalizedTitle) || normalizedTitle.contains(show) && show.length >= 3 -> 30
            else -> 0
        }
    }

    /**
     * The first standalone four-digit year from 1900 to 2099, else null.
     */
    fun parseYear(value: String): Int? = Regex("\\b(19\\d{2}|20\\d{2})\\b").find(value)?.value?.toIntOrNull()

    fun extractSeasonEpisodeFromName(name: String): Pair<Int, Int>? =
        VodSeriesGrouper.parseEpisode(name)?.let { it.season to it.episode }

    /**
     * Matches forms like Ep 12, E.5, episode 3 or 12. Bölüm, ignoring case; the first regex is
     * tried before the second.
     */
    fun extractEpisodeOnlyFromName(name: String): Int? =
        Regex("""\b(?:e|ep|episode|bölüm|bolum)\s*\.?\s*(\d{1,4})\b""", RegexOption.IGNORE_CASE).find(name)?.groupValues?.get(1)?.toIntOrNull()
            ?: Regex("""\b(\d{1,4})\s*\.?\s*(?:bölüm|bolum)""", RegexOption.IGNORE_CASE).find(name)?.groupValues?.get(1)?.toIntOrNull()

    fun normalizeImdbId(value: String?): String? {
        val v = value?.trim()?.lowercase(Locale.ROOT).orEmpty()
        return when {
            // "tt" followed by digits is kept, lower-cased. Five or more bare digits get tt in
            // front, so "12345" gives "tt12345", while "1234" gives null.
            Regex("tt\\d+").matches(v) -> v
            Regex("\\d{5,}").matches(v) -> "tt$v"
            else -> null
        }
    }

    /**
     * Digits only, with leading zeros removed: "0042" gives "42", while "000", blank or
     * non-numeric values give null.
     */
    fun normalizeTmdbId(value: String?): String? =
        value?.trim()?.takeIf { Regex("\\d+").matches(it) }?.trimStart('0')?.ifEmpty { null }

    /**
     * Gson models of the Xtream answers. Every field is nullable with a default, so a missing
     * field reads as null.
     */
    private class XtreamCategory(
        @SerializedName("category_id") val categoryId: String? = null,
        @SerializedName("category_name") val categoryName: String? = null,
    )

    /**
     * tv_archive 1 marks catch-up support and becomes catchupType xtream in loadPlaylist.
     */
    private class XtreamLiveStream(
        @SerializedName("stream_id") val streamId: Int? = null,
        val name: String? = null,
        @SerializedName("stream_icon") val streamIcon: String? = null,
        @SerializedName("epg_channel_id") val epgChannelId: String? = null,
        @SerializedName("category_id") val categoryId: String? = null,
        @SerializedName("tv_archive") val tvArchive: Int? = null,
    )

    private class XtreamEpgTable(@SerializedName("epg_listings") val listings: List<XtreamEpgListing>? = null)

    private class XtreamEpgListing(
        val title: String? = null,
        val description: String? = null,
        @SerializedName("start_timestamp") val startTimestamp: String? = null,
        @SerializedName("stop_timestamp") val stopTimestamp: String? = null,
        @SerializedName("has_archive") val hasArchive: Int? = null,
    )

    /**
     * Episodes keyed by season number as text.
     */
    private class XtreamSeriesInfo(val episodes: Map<String, List<XtreamEpisode>>? = null)

    private class XtreamEpisode(
        val id: String? = null,
        @SerializedName("episode_num") val episodeNum: Int? = null,
        val title: String? = null,
        @SerializedName("container_extension") val containerExtension: String? = null,
    )

    /** One entry of Xtream `get_vod_streams`. */
    data class XtreamVodStream(
        @SerializedName("stream_id") val streamId: Int? = null,
        val name: String? = null,
        val year: String? = null,
        val imdb: String? = null,
        val tmdb: String? = null,
        @SerializedName("stream_icon") val streamIcon: String? = null,
        @SerializedName("category_id") val categoryId: String? = null,
        @SerializedName("container_extension") val containerExtension: String? = null,
        val rating: String? = null,
        val added: String? = null,
    )

    /** One entry of Xtream `get_series`. */
    data class XtreamSeriesItem(
        @SerializedName("series_id") val seriesId: Int? = null,
        val name: String? = null,
        val year: String? = null,
        val cover: String? = null,
        val tmdb: String? = null,
        @SerializedName("category_id") val categoryId: String? = null,
        val rating: String? = null,
    )

    /** Disk cache of one Xtream list, written with the time it was fetched. */
    data class XtreamDiskCache<T>(
        val savedAtMs: Long = 0L,
        val items: List<T> = emptyList(),
    )

    /**
     * Setting names that ProfileManager combines with a profile id into per-profile keys.
     */
    private companion object {
        const val M3U_URL = "iptv_m3u_url"
        const val EPG_URL = "iptv_epg_url"
        const val STALKER_PORTAL_URL = "iptv_stalker_portal_url"
        const val STALKER_MAC_ADDRESS = "iptv_stalker_mac_address"
        const val FAVORITE_GROUPS = "iptv_favorite_groups"
        const val FAVORITE_CHANNELS = "iptv_favorite_channels"
        const val PLAYLIST_LABEL = "iptv_playlist_label"
        const val TV_SESSION = "iptv_tv_session"
        const val EXTRA_PLAYLISTS = "iptv_extra_playlists"
        const val STALKER_PORTALS = "iptv_stalker_portals"
        const val PREFS = "iptv_prefs"
        const val RECENT_CHANNELS = "iptv_recent_channels"
        const val HIDDEN_GROUPS = "iptv_hidden_groups"
        const val GROUP_ORDER = "iptv_group_order"
        const val LOCKED_GROUPS = "iptv_locked_groups"
        const val GROUP_PIN = "iptv_group_pin"
        // Group name used in snapshots for channels with a blank group.
        const val UNGROUPED = "Uncategorized"
        const val USER_AGENT = "Mozilla/5.0 (Android TV; SolnovexIPTV)"
        // Prefix of the stream marker of portal channels, read by resolveStreamUrl.
        const val STALKER_SCHEME = "stalker://"
        // 12 hours.
        const val CHANNEL_CACHE_MS = 12 * 60 * 60 * 1000L
        // 6 hours.
        const val VOD_CACHE_MS = 6 * 60 * 60 * 1000L
        // 4 hours.
        const val RECENT_WINDOW_MS = 4 * 60 * 60 * 1000L
        // 7 days.
        const val HISTORY_WINDOW_MS = 7 * 24 * 60 * 60 * 1000L
        // The most ended programmes that rederive keeps.
        const val MAX_RECENT = 8
        // Applied to the first 14 characters only; parseXmlTvDate handles the offset separately.
        val XMLTV_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
        // Type tokens that let Gson read the generic lists.
        val extraListType: Type = object : TypeToken<List<IptvExtraPlaylist>>() {}.type
        val portalListType: Type = object : TypeToken<List<StalkerPortalEntry>>() {}.type
    }
}
