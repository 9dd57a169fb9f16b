package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbApi
import com.solnovex.iptv.data.api.TmdbListResponse
import com.solnovex.iptv.data.api.TmdbMediaItem
import com.solnovex.iptv.data.api.TraktApi
import com.solnovex.iptv.data.model.CastMember
import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.Episode
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.Review
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import okhttp3.OkHttpClient

/**
 * TMDB side of the app: home rows (streaming services, trending, anime), details, search,
 * discover, logos, trailers, collections, and the custom catalog rows (addon, Trakt and MDBList
 * lists resolved to TMDB items).
 */
@Singleton
class MediaRepository @Inject constructor(
    val tmdbApi: TmdbApi,
    private val traktRepository: TraktRepository,
    private val traktApi: TraktApi,
    private val okHttpClient: OkHttpClient,
    private val streamRepository: StreamRepository,
) {
    /** TMDB v3 key sent as `api_key`. */
    val apiKey = "YOUR_TMDB_API_KEY"

    @Volatile
    private var language: String = DEFAULT_LANGUAGE

    /** TMDB `language` of every request; "en-US" unless the profile chose another. */
    val contentLanguage: String
        get() = language

    /** Sets the content language; null goes back to "en-US". */
    fun setContentLanguage(code: String?) {
        language = code ?: DEFAULT_LANGUAGE
    }

    fun clearLogoCache(): Unit =
        TODO("MediaRepository.clearLogoCache: forget the cached logo URLs (they depend on the language)")

    // ─── Home rows ──────────────────────────────────────────────────────────

    suspend fun getHomeCategories(): List<Category> =
        TODO("MediaRepository.getHomeCategories: trending, popular, anime and streaming-service rows (Await*, *Category/*Page fragments, fetchUpTo40)")

    suspend fun loadHomeCategoryPage(categoryId: String, page: Int): CategoryPageResult =
        TODO("MediaRepository.loadHomeCategoryPage: one more TMDB page of a home row by its id")

    fun getDefaultCatalogConfigs(): List<CatalogConfig> =
        TODO("MediaRepository.getDefaultCatalogConfigs: the preinstalled catalog rows (CatalogSourceType.PREINSTALLED)")

    // ─── Custom catalogs ────────────────────────────────────────────────────

    suspend fun loadCustomCatalogPage(catalog: CatalogConfig, offset: Int, limit: Int): CategoryPageResult =
        coroutineScope { loadCustomCatalogPageBody(limit, offset, catalog, this) }

    suspend fun loadAddonCatalogRefsPage(catalog: CatalogConfig, offset: Int, limit: Int): CatalogRefsPage =
        TODO("MediaRepository.loadAddonCatalogRefsPage: page an addon catalog (skip=offset) and resolve its metas to TMDB refs (resolvedFromMeta)")

    suspend fun loadTraktCatalogRefs(url: String?, ref: String?): List<Pair<MediaType, Int>> =
        TODO("MediaRepository.loadTraktCatalogRefs: Trakt list items to TMDB refs (mapTraktItemsToTmdbRefs)")

    suspend fun loadMdblistCatalogRefs(url: String?, ref: String?): List<Pair<MediaType, Int>> =
        TODO("MediaRepository.loadMdblistCatalogRefs: MDBList JSON rows (MdblistTypeToken, MdblistTmdbId, MdblistMediaTypeRaw) to TMDB refs")

    suspend fun loadCatalogItem(semaphore: Semaphore, type: MediaType, id: Int): MediaItem? =
        TODO("MediaRepository.loadCatalogItem: cached or fetched details of one ref under the semaphore; null on failure")

    suspend fun resolveTitleToTmdbRef(title: String, hint: MediaType): Pair<MediaType, Int>? =
        TODO("MediaRepository.resolveTitleToTmdbRef: TMDB search for the title (resolveTmdbCandidate)")

    suspend fun resolveImdbToTmdbRef(imdbId: String, hint: MediaType): Pair<MediaType, Int>? =
        TODO("MediaRepository.resolveImdbToTmdbRef: TMDB find by IMDb id")

    suspend fun resolveAddonMetaToTmdbRef(
        descriptor: AddonCatalogDescriptor,
        meta: UnresolvedAddonMeta,
    ): Pair<MediaType, Int>? =
        TODO("MediaRepository.resolveAddonMetaToTmdbRef: addon meta (tmdb:/tt ids, else title+year) to a TMDB ref")

    fun cacheItems(items: List<MediaItem>): Unit =
        TODO("MediaRepository.cacheItems: keep the items in the in-memory item cache")

    fun cacheItem(item: MediaItem): Unit =
        TODO("MediaRepository.cacheItem: keep one item in the in-memory item cache")

    // ─── Details ────────────────────────────────────────────────────────────

    suspend fun getMovieDetails(id: Int): MediaItem =
        TODO("MediaRepository.getMovieDetails: TMDB movie/{id} as a MediaItem")

    suspend fun getTvDetails(id: Int): MediaItem =
        TODO("MediaRepository.getTvDetails: TMDB tv/{id} as a MediaItem")

    suspend fun getSeasonEpisodes(tvId: Int, season: Int): List<Episode> =
        TODO("MediaRepository.getSeasonEpisodes: TMDB tv/{id}/season/{n}, watched flags from Trakt")

    suspend fun getCast(type: MediaType, id: Int): List<CastMember> =
        TODO("MediaRepository.getCast: TMDB credits")

    suspend fun getReviews(type: MediaType, id: Int): List<Review> =
        TODO("MediaRepository.getReviews: TMDB reviews")

    suspend fun getSimilar(type: MediaType, id: Int): List<MediaItem> =
        TODO("MediaRepository.getSimilar: TMDB recommendations/similar")

    suspend fun getLogoUrl(type: MediaType, id: Int): String? =
        TODO("MediaRepository.getLogoUrl: best TMDB logo (content language, then en), cached per item")

    suspend fun getTrailerKey(type: MediaType, id: Int): String? =
        TODO("MediaRepository.getTrailerKey: YouTube key of the best TMDB video (TrailerRanking)")

    suspend fun getStreamingServices(type: MediaType, id: Int, region: String): StreamingServicesResult =
        TODO("MediaRepository.getStreamingServices: TMDB watch/providers for the region")

    suspend fun getMovieCollectionRef(movieId: Int): MovieCollectionRef? =
        TODO("MediaRepository.getMovieCollectionRef: belongs_to_collection of the movie")

    suspend fun getTmdbCollectionItems(collectionId: Int): List<MediaItem> =
        TODO("MediaRepository.getTmdbCollectionItems: parts of the TMDB collection, by release date")

    fun cacheImdbId(type: MediaType, id: Int, imdbId: String): Unit =
        TODO("MediaRepository.cacheImdbId: remember the IMDb id of a TMDB item")

    fun getCachedImdbId(type: MediaType, id: Int): String? =
        TODO("MediaRepository.getCachedImdbId: IMDb id remembered by cacheImdbId or details")

    // ─── Search and discover ────────────────────────────────────────────────

    suspend fun search(query: String): List<MediaItem> =
        TODO("MediaRepository.search: TMDB search/multi (movies and shows) in the content language")

    suspend fun discoverMovies(
        genreId: String?,
        sort: String,
        minVotes: Int?,
        page: Int,
        language: String? = null,
        releaseDateLte: String? = null,
        releaseDateGte: String? = null,
    ): List<MediaItem> =
        TODO("MediaRepository.discoverMovies: TMDB discover/movie with these filters")

    suspend fun discoverTv(
        genreId: String?,
        sort: String,
        minVotes: Int?,
        page: Int,
        language: String? = null,
        airDateLte: String? = null,
        airDateGte: String? = null,
        originCountry: String? = null,
    ): List<MediaItem> =
        TODO("MediaRepository.discoverTv: TMDB discover/tv with these filters")

    suspend fun discoverMoviesFiltered(
        primaryReleaseDateGte: String?,
        primaryReleaseDateLte: String?,
        voteCountGte: Int?,
        voteAverageGte: Double?,
        withGenres: String?,
        withOriginalLanguage: String?,
        sortBy: String,
    ): List<MediaItem> =
        TODO("MediaRepository.discoverMoviesFiltered: TMDB discover/movie with release-date and vote filters")

    /** [category] is AIRING_NOW, POPULAR or ANIME; [type] a TMDB type ("movie"/"tv"). */
    suspend fun discoverByCategory(category: String, type: String, genreId: String?, region: String?): List<MediaItem> =
        TODO("MediaRepository.discoverByCategory: discover rows of the search screen by category")

    /** A page of a row: its items and whether more pages exist. */
    data class CategoryPageResult(
        val items: List<MediaItem>,
        val hasMore: Boolean,
    )

    /** A page of an addon catalog as TMDB refs. */
    data class CatalogRefsPage(
        val refs: List<Pair<MediaType, Int>>,
        val hasMore: Boolean,
    )

    /** Where an addon catalog is read: the addon's base URL, the catalog type and id. */
    data class AddonCatalogDescriptor(
        val baseUrl: String,
        val type: String,
        val catalogId: String,
    )

    /** An addon meta without a TMDB id yet. */
    data class UnresolvedAddonMeta(
        val id: String,
        val type: String,
        val name: String? = null,
        val year: Int? = null,
    )

    /** The TMDB collection a movie belongs to. */
    data class MovieCollectionRef(
        val id: Int,
        val name: String,
        val posterPath: String?,
    )

    private companion object {
        const val DEFAULT_LANGUAGE = "en-US"
    }
}

/**
 * Fetches TMDB list pages through [fetchPage] (in [scope]) until 40 items are gathered or the
 * pages run out.
 */
suspend fun fetchUpTo40(
    scope: CoroutineScope,
    fetchPage: suspend (Int) -> TmdbListResponse,
): List<TmdbMediaItem> =
    TODO("fetchUpTo40: pages 1 and 2 in parallel in scope, then more while under 40 items and pages remain; at most 40")

/** A JSON number or numeric text as an Int (MDBList rows); null otherwise. */
internal fun toIntSafe(value: Any?): Int? =
    TODO("toIntSafe: Number -> toInt, numeric String -> toIntOrNull, else null")
