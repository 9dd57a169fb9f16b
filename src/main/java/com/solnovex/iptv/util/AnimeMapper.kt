package com.solnovex.iptv.util

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Maps an anime episode (TMDB/TVDB/IMDb ids or title, TMDB season and episode) to the id form
 * anime addons expect (`kitsu:<id>:<episode>`), through mapping lists and Kitsu search
 * ([resolveTier4TitleSearch] is the last tier).
 */
@Singleton
class AnimeMapper @Inject constructor(
    private val okHttpClient: OkHttpClient,
) {
    /** Guards [titleToKitsuCache]. */
    val cacheMutex = Mutex()

    /** Lowercased, trimmed title -> Kitsu id. */
    val titleToKitsuCache = HashMap<String, String>()

    /** The addon query id for the episode, or null when no mapping is found. */
    suspend fun resolveAnimeEpisodeQuery(
        tmdbId: Int?,
        tvdbId: Int?,
        title: String,
        imdbId: String?,
        season: Int,
        episode: Int,
    ): String? {
        // Tiers: the TVDB mapping Kitsu keeps, then the IMDb one, then a title search.
        val mapped = listOfNotNull(
            tvdbId?.let { "thetvdb/series" to it.toString() },
            imdbId?.takeIf { it.startsWith("tt") }?.let { "imdb/series" to it },
        ).firstNotNullOfOrNull { (site, id) -> runCatchingCancellable { kitsuIdByMapping(site, id) }.getOrNull() }
        if (mapped != null) {
            val resolved = runCatchingCancellable { resolveValidatedEpisode(mapped, tmdbId, season, episode) }.getOrNull() ?: (mapped to episode)
            return "kitsu:${resolved.first}:${resolved.second}"
        }
        return resolveTier4TitleSearch(title, tmdbId, season, episode)
    }

    /** Kitsu id of the best title match, cached in [titleToKitsuCache]. */
    suspend fun searchKitsuByTitle(title: String): String? {
        val normalized = title.lowercase().trim()
        if (normalized.isEmpty()) return null
        cacheMutex.withLock { titleToKitsuCache[normalized] }?.let { return it }
        val id = kitsu("anime", "filter[text]" to title.trim(), "page[limit]" to "1")
            .getAsJsonArray("data")?.firstOrNull()?.asJsonObject?.get("id")?.asString
            ?: return null
        cacheMutex.withLock { titleToKitsuCache[normalized] = id }
        return id
    }

    /** Kitsu id and episode number valid for it (season episodes counted on when split). */
    suspend fun resolveValidatedEpisode(kitsuId: String, tmdbId: Int?, season: Int, episode: Int): Pair<String, Int> {
        if (season <= 1) return kitsuId to episode
        // An entry that runs on across seasons numbers its episodes absolutely; Kitsu keeps the
        // season and relative number with each episode.
        val absolute = kitsu(
            "anime/$kitsuId/episodes",
            "filter[seasonNumber]" to season.toString(), "filter[relativeNumber]" to episode.toString(), "page[limit]" to "1",
        ).getAsJsonArray("data")?.firstOrNull()?.asJsonObject
            ?.getAsJsonObject("attributes")?.get("number")?.takeIf { it.isJsonPrimitive }?.asInt
        return kitsuId to (absolute ?: episode)
    }

    private suspend fun kitsuIdByMapping(site: String, externalId: String): String? =
        kitsu("mappings", "filter[externalSite]" to site, "filter[externalId]" to externalId, "include" to "item")
            .getAsJsonArray("included")?.firstOrNull { it.asJsonObject.get("type")?.asString == "anime" }
            ?.asJsonObject?.get("id")?.asString

    private suspend fun kitsu(path: String, vararg params: Pair<String, String>): JsonObject = withContext(Dispatchers.IO) {
        val url = "$KITSU_API$path".toHttpUrl().newBuilder()
            .apply { params.forEach { (k, v) -> addQueryParameter(k, v) } }.build()
        val request = Request.Builder().url(url).header("Accept", "application/vnd.api+json").build()
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Kitsu HTTP ${response.code}")
            JsonParser.parseString(response.body?.string().orEmpty()).asJsonObject
        }
    }

    private companion object {
        const val KITSU_API = "https://kitsu.io/api/edge/"
    }
}
