package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.solnovex.iptv.data.epg.EpgCountryInfo
import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvNowNext
import com.solnovex.iptv.data.model.IptvProgram
import com.solnovex.iptv.data.model.IptvSnapshot
import com.solnovex.iptv.data.model.StreamSource
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import okhttp3.OkHttpClient

// ─── Sabitler ──────────────────────────────────────────────────────────────

const val MAX_IPTV_PLAYLISTS = 5

/** content:// ile başlayan URL yerel bir kaynaktır. */
fun isLocalIptvSource(url: String): Boolean = url.trim().startsWith("content://")

/** Stalker portal sayısının üst sınırı. */
const val MAX_STALKER_PORTALS = 3

/**
 * Fixed id for the primary portal, unlike the random eight-character playlist ids.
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

    /** Encrypts a source URL for storage (the stored form of M3U, EPG and portal URLs). */
    fun encryptConfigValue(value: String): String =
        TODO("IptvRepository.encryptConfigValue: encrypt a config value for the DataStore (cipher and key kept by this class; decrypt on read)")

    // ─── Config ─────────────────────────────────────────────────────────────

    fun observeConfig(): Flow<IptvConfig> =
        TODO("IptvRepository.observeConfig: active profile's primary source (decrypted M3U/EPG URL, Stalker portal + MAC, playlist label)")

    suspend fun saveConfig(m3uUrl: String, epgUrl: String): Unit =
        TODO("IptvRepository.saveConfig: store the primary playlist and EPG URL (encrypted), blank removes the key")

    suspend fun savePlaylistLabel(label: String): Unit =
        TODO("IptvRepository.savePlaylistLabel: edit with savePlaylistLabelEdit")

    suspend fun saveStalkerConfig(portalUrl: String, macAddress: String): Unit =
        TODO("IptvRepository.saveStalkerConfig: store the primary Stalker portal (encrypted URL, plain MAC)")

    /** False when [MAX_IPTV_PLAYLISTS] is reached or the URL is blank. */
    suspend fun addExtraPlaylist(label: String, m3uUrl: String, epgUrl: String): Boolean =
        TODO("IptvRepository.addExtraPlaylist: append an IptvExtraPlaylist; refuse past MAX_IPTV_PLAYLISTS")

    /** False when [MAX_STALKER_PORTALS] is reached. */
    suspend fun addExtraStalkerPortal(name: String, portalUrl: String, macAddress: String): Boolean =
        TODO("IptvRepository.addExtraStalkerPortal: append a StalkerPortalEntry; refuse past MAX_STALKER_PORTALS")

    /** Adds a picked content:// playlist ([isLocalIptvSource]); false past the playlist limit. */
    suspend fun addLocalFileSource(uri: String, label: String): Boolean =
        TODO("IptvRepository.addLocalFileSource: add a local file playlist as a source; refuse past MAX_IPTV_PLAYLISTS")

    fun observeIptvPrefs(): Flow<IptvPrefs> =
        TODO("IptvRepository.observeIptvPrefs: the profile's IptvPrefs (EPG setup, auto-EPG, countries, adult)")

    suspend fun saveIptvPrefs(prefs: IptvPrefs): Unit =
        TODO("IptvRepository.saveIptvPrefs: store the profile's IptvPrefs")

    // ─── Playlist load / snapshot ───────────────────────────────────────────

    /**
     * Loads channels of every enabled source (M3U, Xtream, Stalker, local file) with the guide;
     * a fresh cached snapshot is used unless [forceRefresh] or not [useCacheIfAvailable].
     */
    suspend fun loadSnapshot(
        forceRefresh: Boolean = false,
        useCacheIfAvailable: Boolean = true,
        onProgress: (IptvLoadProgress) -> Unit = IgnoreLoadProgress,
    ): IptvSnapshot =
        TODO("IptvRepository.loadSnapshot: parse the sources (M3u* helpers, LenientJsonArray, StalkerChannelListLoader), guide via fetchAndParseEpg and auto-EPG, favourites; progress messages for LoadTracker")

    /** Loads the sources one by one, reporting each parsed channel and the errors so far. */
    suspend fun loadEntriesProgressively(onEntry: (IptvChannel?, Int, List<String>) -> Unit): Unit =
        TODO("IptvRepository.loadEntriesProgressively: report channels (with the running count) and error messages as the sources load")

    /** Drops the in-memory snapshot so the next load reads the sources again. */
    fun invalidateCache(): Unit =
        TODO("IptvRepository.invalidateCache: clear the in-memory snapshot and guide caches")

    // ─── EPG ────────────────────────────────────────────────────────────────

    /** Refreshes now/next of these channel ids (provider EPG, then auto-EPG packs). */
    suspend fun refreshEpgForChannels(channelIds: Set<String>): Unit =
        TODO("IptvRepository.refreshEpgForChannels: fetch the guide for these channels (fetchEpgForChannelsWithoutEpg / auto-EPG) and update the snapshot")

    /** Parses the XMLTV at [epgUrl] for [channels] (XmlTvNowNextSaxHandler); channel id -> now/next. */
    suspend fun fetchAndParseEpg(epgUrl: String, channels: List<IptvChannel>): Map<String, IptvNowNext> =
        TODO("IptvRepository.fetchAndParseEpg: download (gz) XMLTV and SAX-parse it with XmlTvNowNextSaxHandler")

    fun normalizeChannelKey(value: String): String =
        TODO("IptvRepository.normalizeChannelKey: lowercase/trim/strip punctuation so XMLTV ids and names match channel keys")

    /** XMLTV date (`yyyyMMddHHmmss Z`) to UTC millis; 0 when missing or unparsable. */
    fun parseXmlTvDate(value: String?): Long =
        TODO("IptvRepository.parseXmlTvDate: parse an XMLTV timestamp to UTC millis")

    fun resolveXmlTvChannel(
        xmlKey: String,
        xmlChannelNameMap: Map<String, Set<String>>,
        keyLookup: Map<String, List<IptvChannel>>,
    ): List<IptvChannel> =
        TODO("IptvRepository.resolveXmlTvChannel: channels matching an XMLTV channel key by id or display names")

    /** The programme running at [nowUtc] between [current] and [candidate]. */
    fun pickNow(current: IptvProgram?, candidate: IptvProgram, nowUtc: Long): IptvProgram =
        TODO("IptvRepository.pickNow: keep the programme that covers nowUtc (else the closer one)")

    fun addUpcomingCandidate(list: MutableList<IptvProgram>, program: IptvProgram, max: Int): Unit =
        TODO("IptvRepository.addUpcomingCandidate: insert by start time keeping the earliest max programmes")

    suspend fun epgCountryOptions(): List<EpgCountryInfo> =
        TODO("IptvRepository.epgCountryOptions: countries offered by the EPG pack index (AutoEpgService.availableCountries)")

    suspend fun suggestEpgCountries(): List<String> =
        TODO("IptvRepository.suggestEpgCountries: AutoEpgService.suggest over the loaded channels")

    suspend fun setEpgCountries(countries: List<String>?): Unit =
        TODO("IptvRepository.setEpgCountries: store IptvPrefs.epgCountries")

    suspend fun setEpgSetupDone(done: Boolean): Unit =
        TODO("IptvRepository.setEpgSetupDone: store IptvPrefs.epgSetupDone")

    suspend fun setAutoEpgSourcesEnabled(enabled: Boolean): Unit =
        TODO("IptvRepository.setAutoEpgSourcesEnabled: store IptvPrefs.autoEpgSourcesEnabled")

    /** Runs (or stops) auto-EPG as the saved prefs say. */
    suspend fun applyAutoEpgSetting(): Unit =
        TODO("IptvRepository.applyAutoEpgSetting: run AutoEpgService.refresh for channels without guide when autoEpgEnabled")

    // ─── VOD (Xtream) ───────────────────────────────────────────────────────

    suspend fun loadAllVodItems(): List<VodItem> =
        TODO("IptvRepository.loadAllVodItems: movies and series of the Xtream/M3U sources as VodItems (VodClassifier, VodSeriesGrouper)")

    suspend fun warmXtreamVodCachesIfPossible(): Unit =
        TODO("IptvRepository.warmXtreamVodCachesIfPossible: load get_vod_streams/get_series into the disk caches (vodDiskCacheType, seriesDiskCacheType)")

    suspend fun findMovieVodSource(
        title: String,
        year: Int?,
        imdbId: String?,
        tmdbId: Int?,
        includeSeest: Boolean = false,
    ): StreamSource? =
        TODO("IptvRepository.findMovieVodSource: best Xtream VOD match (MovieVodScoreFunction, MovieVodComparator) as a StreamSource")

    suspend fun findEpisodeVodSource(
        title: String,
        season: Int,
        episode: Int,
        imdbId: String?,
        tmdbId: Int?,
        includeSeest: Boolean = false,
    ): StreamSource? =
        TODO("IptvRepository.findEpisodeVodSource: best episode match (series info, else EpisodeVodScoreFunction/EpisodeFallbackComparator) as a StreamSource")

    suspend fun prefetchSeriesInfoForShow(title: String, imdbId: String?, tmdbId: Int?): Unit =
        TODO("IptvRepository.prefetchSeriesInfoForShow: warm get_series_info of the matching series")

    suspend fun prefetchEpisodeVodResolution(
        title: String,
        season: Int,
        episode: Int,
        imdbId: String?,
        tmdbId: Int?,
    ): Unit =
        TODO("IptvRepository.prefetchEpisodeVodResolution: resolve and cache findEpisodeVodSource ahead of playback")

    fun scoreNameMatch(name: String, normalizedTitle: String): Int =
        TODO("IptvRepository.scoreNameMatch: title similarity score (0 = no match)")

    fun looseSeriesTitleScore(name: String, normalizedTitle: String): Int =
        TODO("IptvRepository.looseSeriesTitleScore: looser series-title score for episode names")

    fun parseYear(value: String): Int? =
        TODO("IptvRepository.parseYear: a 19xx/20xx year in the text")

    fun extractSeasonEpisodeFromName(name: String): Pair<Int, Int>? =
        TODO("IptvRepository.extractSeasonEpisodeFromName: S01E02 / 1x02 style season and episode")

    fun extractEpisodeOnlyFromName(name: String): Int? =
        TODO("IptvRepository.extractEpisodeOnlyFromName: a bare episode number (E05, Ep 5, Bölüm 5)")

    fun normalizeImdbId(value: String?): String? =
        TODO("IptvRepository.normalizeImdbId: tt-prefixed lowercase IMDb id or null")

    fun normalizeTmdbId(value: String?): String? =
        TODO("IptvRepository.normalizeTmdbId: digits-only TMDB id or null")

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

    private companion object {
        const val M3U_URL = "iptv_m3u_url"
        const val EPG_URL = "iptv_epg_url"
        const val STALKER_PORTAL_URL = "iptv_stalker_portal_url"
        const val STALKER_MAC_ADDRESS = "iptv_stalker_mac_address"
        const val FAVORITE_GROUPS = "iptv_favorite_groups"
        const val FAVORITE_CHANNELS = "iptv_favorite_channels"
        const val PLAYLIST_LABEL = "iptv_playlist_label"
        const val TV_SESSION = "iptv_tv_session"
    }
}
