/*
 * Fetches TMDB data in two ways. Paged home rows and multi search go through tmdbApi. Everything
 * else goes through the tmdb helper, which builds a GET URL with api_key, fetches it through
 * OkHttp on the IO dispatcher and parses it with Gson's JsonParser. Results become MediaItem cards
 * via toMediaItem and are kept in itemCache, which loadCatalogItem checks before asking for
 * details; logo URLs and IMDb ids have their own caches under the same "<type>_<id>" key. Addon,
 * Trakt and MDBList catalogs are reduced to (MediaType, TMDB id) pairs, looking up IMDb ids or
 * titles on TMDB when a list has no TMDB id.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.data.api.TmdbApi
import com.solnovex.iptv.data.api.TmdbListResponse
import com.solnovex.iptv.data.api.TmdbMediaItem
import com.solnovex.iptv.data.api.TmdbVideo
import com.solnovex.iptv.data.api.TraktApi
import com.solnovex.iptv.data.api.TraktPublicListItem
import com.solnovex.iptv.data.model.CastMember
import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.CatalogSourceType
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.Episode
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.PersonDetails
import com.solnovex.iptv.data.model.Review
import java.io.IOException
import java.time.LocalDate
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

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

    /**
     * Volatile so that a language set on one thread is seen by requests that later run on IO
     * threads.
     */
    @Volatile
    private var language: String = DEFAULT_LANGUAGE

    /** TMDB `language` of every request; "en-US" unless the profile chose another. */
    val contentLanguage: String
        get() = language

    /** Sets the content language; null goes back to "en-US". */
    fun setContentLanguage(code: String?) {
        language = code ?: DEFAULT_LANGUAGE
    }

    private val gson = Gson()

    /** Items by "<type>_<id>" (catalog rows, continue watching), so rows need no second fetch. */
    private val itemCache = ConcurrentHashMap<String, MediaItem>()

    /** Logo URL by "<type>_<id>"; "" when the title has none. */
    private val logoCache = ConcurrentHashMap<String, String>()

    /**
     * IMDb ids by "<type>_<id>". They are filled from details responses and from find/ lookups,
     * and read back by getCachedImdbId.
     */
    private val imdbIds = ConcurrentHashMap<String, String>()

    /**
     * Logo misses are stored as "", so clearing this cache is the only way a title without a logo
     * gets requested again.
     */
    fun clearLogoCache() {
        logoCache.clear()
    }

    // ─── Home rows ──────────────────────────────────────────────────────────

    suspend fun getHomeCategories(): List<Category> = supervisorScope {
        // LocalDate.toString gives ISO yyyy-MM-dd text. The service rows use the 12-month bound
        // and the anime row uses the 18-month bound.
        val twelveMonthsAgo = LocalDate.now().minusMonths(12).toString()
        val eighteenMonthsAgo = LocalDate.now().minusMonths(18).toString()
        val repo = this@MediaRepository
        // All eleven fetches start at once. Because this is a supervisorScope, one failing child
        // does not cancel the others; each Deferred is awaited later inside row().
        val trendingMovies = async { trendingMoviesItems(repo, this) }
        val trendingTv = async { trendingTvItems(repo, this) }
        val trendingAnime = async { animeItems(repo, eighteenMonthsAgo, this) }
        val netflix = async { netflixCategory(this, twelveMonthsAgo) }
        val prime = async { popularTvItems(repo, twelveMonthsAgo, this) }
        val disney = async { fetchDisneyCategory(this, twelveMonthsAgo) }
        val hboMax = async { fetchHboMaxCategory(this, twelveMonthsAgo) }
        val appleTv = async { fetchAppleTv(repo, twelveMonthsAgo) }
        val hulu = async { huluCategory(this, twelveMonthsAgo) }
        val paramount = async { paramountCategory(this, twelveMonthsAgo) }
        val peacock = async { peacockCategory(this, twelveMonthsAgo) }
        // A row whose fetch failed is left out; the others still show.
        suspend fun row(id: String, fetch: suspend () -> List<TmdbMediaItem>): Category? {
            // getValue throws for an id missing from HOME_ROWS; every id passed to row() below is
            // a key of it.
            val def = HOME_ROWS.getValue(id)
            // Titleless results are dropped by toMediaItem. A row left with no items at all, not
            // only a failed one, returns null and is removed by listOfNotNull.
            val items = runCatching { fetch() }.getOrDefault(emptyList()).mapNotNull { it.toMediaItem(def.type) }
            return if (items.isEmpty()) null else Category(id, def.title, items, def.kind)
        }
        // Rows come out in this fixed order whichever fetch finishes first. Every item of the kept
        // rows is cached, so loadCatalogItem can answer from memory later.
        listOfNotNull(
            row(TRENDING_MOVIES) { awaitTrendingMovies(trendingMovies) },
            row(TRENDING_TV) { awaitTrendingTv(trendingTv) },
            row(NETFLIX) { awaitNetflix(netflix) },
            row(PRIME) { awaitPrime(prime) },
            row(DISNEY) { awaitDisney(disney) },
            row(HBO_MAX) { awaitHboMax(hboMax) },
            row(APPLE_TV) { awaitAppleTv(appleTv) },
            row(HULU) { awaitHulu(hulu) },
            row(PARAMOUNT) { awaitParamount(paramount) },
            row(PEACOCK) { awaitPeacock(peacock) },
            row(TRENDING_ANIME) { awaitTrendingAnime(trendingAnime) },
        ).also { rows -> rows.forEach { cacheItems(it.items) } }
    }

    /**
     * Loads one page of a home row by id. An id not in HOME_ROWS gives an empty page with hasMore
     * false and makes no request.
     */
    suspend fun loadHomeCategoryPage(categoryId: String, page: Int): CategoryPageResult {
        val def = HOME_ROWS[categoryId] ?: return CategoryPageResult(emptyList(), false)
        val twelveMonthsAgo = LocalDate.now().minusMonths(12).toString()
        // Every HOME_ROWS id has its own branch except PEACOCK, which is the only key left for the
        // else branch.
        val response = when (categoryId) {
            TRENDING_MOVIES -> tmdbApi.getTrendingMovies(apiKey, contentLanguage, page)
            TRENDING_TV -> tmdbApi.getTrendingTv(apiKey, contentLanguage, page)
            TRENDING_ANIME -> tmdbApi.discoverTv(
                apiKey, null, null, "popularity.desc", "16", null, null, 10, "210024",
                LocalDate.now().minusMonths(18).toString(), null, contentLanguage, page,
            )
            NETFLIX -> netflixPage(page, twelveMonthsAgo)
            PRIME -> tmdbApi.discoverTv(
                apiKey, 9, null, "popularity.desc", null, null, null, 10, null, twelveMonthsAgo, null, contentLanguage, page,
            )
            // Disney+ and HBO Max differ only in the network id passed: 337 for DISNEY, 1899
            // otherwise.
            DISNEY, HBO_MAX -> tmdbApi.discoverTv(
                apiKey = apiKey, sortBy = "popularity.desc", voteCountGte = 10,
                network = if (categoryId == DISNEY) 337 else 1899, firstAirDateGte = twelveMonthsAgo,
                language = contentLanguage, page = page,
            )
            APPLE_TV -> discoverAppleTvPage(twelveMonthsAgo, page)
            HULU -> huluPage(page, twelveMonthsAgo)
            PARAMOUNT -> paramountPage(page, twelveMonthsAgo)
            else -> peacockPage(page, twelveMonthsAgo)
        }
        val items = response.results.mapNotNull { it.toMediaItem(def.type) }
        cacheItems(items)
        // hasMore compares the requested page with TMDB's total pages: page 2 of 3 gives true,
        // page 3 of 3 gives false.
        return CategoryPageResult(items, page < response.totalPages)
    }

    /**
     * Titles come from HOME_ROWS or, for the two device-filled rows, from LOCAL_ROW_TITLES.
     * getValue throws for an id found in neither map.
     */
    fun getDefaultCatalogConfigs(): List<CatalogConfig> =
        DEFAULT_ROW_ORDER.map { id ->
            CatalogConfig(id = id, title = HOME_ROWS[id]?.title ?: LOCAL_ROW_TITLES.getValue(id),
                sourceType = CatalogSourceType.PREINSTALLED, isPreinstalled = true)
        }

    // ─── Custom catalogs ────────────────────────────────────────────────────

    suspend fun loadCustomCatalogPage(catalog: CatalogConfig, offset: Int, limit: Int): CategoryPageResult =
        coroutineScope { loadCustomCatalogPageBody(limit, offset, catalog, this) }

    /**
     * A catalog without a usable source URL or type/id ref gives an empty page without any
     * request.
     */
    suspend fun loadAddonCatalogRefsPage(catalog: CatalogConfig, offset: Int, limit: Int): CatalogRefsPage = coroutineScope {
        val descriptor = addonCatalogDescriptor(catalog) ?: return@coroutineScope CatalogRefsPage(emptyList(), false)
        // Addons choose their own page size: pages are read until [limit] metas are gathered.
        val metas = ArrayList<UnresolvedAddonMeta>()
        var skip = offset
        var more = true
        while (metas.size < limit && more) {
            val extra = if (skip > 0) "/skip=$skip" else ""
            // Pages after the first are addressed by how many metas have already been read, e.g.
            // offset 0, then "/skip=100" after a 100-item page. HTTP or JSON errors are not caught
            // here and fail the whole call.
            val page = getJson("${descriptor.baseUrl}/catalog/${descriptor.type}/${descriptor.catalogId}$extra.json")
                .asJsonObject.arr("metas").mapNotNull { e ->
                    val m = e.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
                    // Metas without an id are dropped. The type falls back to the catalog's type.
                    // The year is the first four characters of releaseInfo or year, e.g.
                    // "2019-2023" gives 2019.
                    val id = m.str("id") ?: return@mapNotNull null
                    val year = (m.str("releaseInfo") ?: m.str("year"))?.take(4)?.toIntOrNull()
                    UnresolvedAddonMeta(id, m.str("type") ?: descriptor.type, m.str("name"), year)
                }
            metas += page
            skip += page.size
            // An empty page ends the loop, so a catalog that runs out stops even when fewer than
            // limit metas were gathered.
            more = page.isNotEmpty()
        }
        val taken = metas.take(limit)
        val semaphore = Semaphore(6)
        // Each meta is resolved in its own async task sharing the six-permit semaphore. Awaiting
        // in list order keeps the catalog's order, and distinct drops metas that land on the same
        // TMDB title.
        val refs = taken.map { meta -> async { resolvedFromMeta(semaphore, this@MediaRepository, descriptor, meta) } }
            .mapNotNull { it.await() }
            .distinct()
        // More is reported if the last page was non-empty or if metas beyond limit were read and
        // discarded.
        CatalogRefsPage(refs, more || metas.size > limit)
    }

    suspend fun loadTraktCatalogRefs(url: String?, ref: String?): List<Pair<MediaType, Int>> = coroutineScope {
        // "https://trakt.tv/users/<user>/lists/<list>" or the ref "<user>/<list>".
        val segments = (url?.toHttpUrlOrNullSafe()?.pathSegments ?: emptyList()).filter { it.isNotBlank() }
        val userIndex = segments.indexOf("users")
        val listIndex = segments.indexOf("lists")
        // A path such as users/<user>/lists/<list> needs "lists" exactly two segments after
        // "users" and a segment after it. Otherwise a ref with exactly one slash, "user/list", is
        // used. Anything else returns empty without a request.
        val (user, list) = when {
            userIndex >= 0 && listIndex == userIndex + 2 && segments.size > listIndex + 1 ->
                segments[userIndex + 1] to segments[listIndex + 1]
            ref != null && ref.count { it == '/' } == 1 -> ref.substringBefore('/') to ref.substringAfter('/')
            else -> return@coroutineScope emptyList()
        }
        // The list is fetched with OkHttp directly, sending the Trakt client id and API version 2
        // as headers.
        val request = Request.Builder()
            .url("${BuildConfig.TRAKT_BASE_URL}users/$user/lists/$list/items")
            .header("trakt-api-key", traktRepository.clientId)
            .header("trakt-api-version", "2")
            .build()
        // An empty body makes Gson return null, which becomes an empty list.
        val items = gson.fromJson(fetchText(request), Array<TraktPublicListItem>::class.java)?.toList().orEmpty()
        mapTraktItemsToTmdbRefs(this, items, this@MediaRepository)
    }

    suspend fun loadMdblistCatalogRefs(url: String?, ref: String?): List<Pair<MediaType, Int>> {
        // Only text starting with "http" is read, url first and then ref. A trailing slash is
        // removed and "/json" appended unless present, e.g. "<list>/" becomes "<list>/json".
        val base = (url ?: ref)?.trim()?.trimEnd('/')?.takeIf { it.startsWith("http") } ?: return emptyList()
        val jsonUrl = if (base.endsWith("/json")) base else "$base/json"
        val rows: List<Map<String, Any?>> =
            gson.fromJson(fetchText(Request.Builder().url(jsonUrl).build()), MdblistTypeToken().type) ?: emptyList()
        val refs = ArrayList<Pair<MediaType, Int>>()
        for (row in rows) {
            val raw = MdblistMediaTypeRaw(row)
            // Rows name their type under different keys, so mediatype, media_type and type are
            // tried in that order; unknown words give null.
            val type = when (raw("mediatype") ?: raw("media_type") ?: raw("type")) {
                "movie" -> MediaType.MOVIE
                "show", "tv", "series" -> MediaType.TV
                else -> null
            }
            // The first non-null of tmdb_id, tmdbid and id is taken.
            val tmdbId = MdblistTmdbId(row).let { it("tmdb_id") ?: it("tmdbid") ?: it("id") }
            // A row with a known type and a positive TMDB id is used as is. Otherwise an imdb_id
            // starting with "tt" is looked up on TMDB, with the lookup hinted as a movie when the
            // type is unknown. Rows with neither are skipped.
            val resolved = when {
                type != null && tmdbId != null && tmdbId > 0 -> type to tmdbId
                else -> (row["imdb_id"] as? String)?.takeIf { it.startsWith("tt") }
                    ?.let { resolveImdbToTmdbRef(it, type ?: MediaType.MOVIE) }
            }
            if (resolved != null) refs += resolved
        }
        return refs.distinct()
    }

    /**
     * A cache hit returns without taking a permit. A miss fetches details under the caller's
     * semaphore and gives null on any failure. The details methods cache their result, so the next
     * call for the same title hits.
     */
    suspend fun loadCatalogItem(semaphore: Semaphore, type: MediaType, id: Int): MediaItem? {
        itemCache[key(type, id)]?.let { return it }
        return semaphore.withPermit {
            runCatching { if (type == MediaType.MOVIE) getMovieDetails(id) else getTvDetails(id) }.getOrNull()
        }
    }

    /**
     * A fresh one-permit semaphore, so this lookup waits on no other.
     */
    suspend fun resolveTitleToTmdbRef(title: String, hint: MediaType): Pair<MediaType, Int>? =
        resolveTmdbCandidate(Semaphore(1), Unresolved(hint, title, null))

    /**
     * find/ returns movie and TV matches separately, and the hint picks which one wins when both
     * exist: hint TV with both found gives the TV id. Any failure gives null. A found ref also
     * records the IMDb id under it.
     */
    suspend fun resolveImdbToTmdbRef(imdbId: String, hint: MediaType): Pair<MediaType, Int>? = runCatching {
        val found = tmdb("find/$imdbId", "external_source" to "imdb_id")
        val movie = found.arr("movie_results").firstObject()?.int("id")?.let { MediaType.MOVIE to it }
        val tv = found.arr("tv_results").firstObject()?.int("id")?.let { MediaType.TV to it }
        if (hint == MediaType.TV) tv ?: movie else movie ?: tv
    }.getOrNull()?.also { (type, id) -> cacheImdbId(type, id, imdbId) }

    suspend fun resolveAddonMetaToTmdbRef(
        descriptor: AddonCatalogDescriptor,
        meta: UnresolvedAddonMeta,
    ): Pair<MediaType, Int>? {
        // "series", "tv" and "anime" map to TV and every other word to movie. A blank meta type
        // falls back to the catalog's type.
        val type = if ((meta.type.ifBlank { descriptor.type }) in setOf("series", "tv", "anime")) MediaType.TV else MediaType.MOVIE
        val id = meta.id.trim()
        // "tmdb:123:1:2" keeps the number after the prefix, 123. "tt123:1:2" is cut at the first
        // colon before the IMDb lookup. Only when neither prefix matches is the name, with its
        // year, searched.
        return when {
            id.startsWith("tmdb:") -> id.removePrefix("tmdb:").substringBefore(':').toIntOrNull()?.let { type to it }
            id.startsWith("tt") -> resolveImdbToTmdbRef(id.substringBefore(':'), type)
            !meta.name.isNullOrBlank() -> resolveTmdbCandidate(Semaphore(1), Unresolved(type, meta.name, meta.year))
            else -> null
        }
    }

    fun cacheItems(items: List<MediaItem>) {
        items.forEach(::cacheItem)
    }

    fun cacheItem(item: MediaItem) {
        // Placeholders and ids of zero or less are never cached, so they cannot answer a later
        // loadCatalogItem.
        if (item.isPlaceholder || item.id <= 0) return
        itemCache[key(item.mediaType, item.id)] = item
    }

    // ─── Details ────────────────────────────────────────────────────────────

    suspend fun getMovieDetails(id: Int): MediaItem {
        val json = tmdb("movie/$id", "language" to contentLanguage)
        // For movies the IMDb id is a top-level field. For series it only arrives through
        // append_to_response=external_ids (see getTvDetails).
        json.str("imdb_id")?.takeIf { it.isNotBlank() }?.let { cacheImdbId(MediaType.MOVIE, id, it) }
        // The same JSON is mapped into TmdbMediaItem. A missing title throws IOException, which
        // loadCatalogItem turns into null.
        val base = gson.fromJson(json, TmdbMediaItem::class.java).toMediaItem(MediaType.MOVIE)
            ?: throw IOException("TMDB movie/$id: no title")
        // Runtime and budget are read from the raw JSON. A zero or missing runtime gives "", and a
        // zero budget gives null.
        return base.copy(
            duration = json.int("runtime")?.takeIf { it > 0 }?.let(::formatRuntime).orEmpty(),
            budget = json.long("budget")?.takeIf { it > 0 },
        ).also(::cacheItem)
    }

    suspend fun getTvDetails(id: Int): MediaItem {
        val json = tmdb("tv/$id", "language" to contentLanguage, "append_to_response" to "external_ids")
        json.objOrNull("external_ids")?.str("imdb_id")?.takeIf { it.isNotBlank() }?.let { cacheImdbId(MediaType.TV, id, it) }
        val base = gson.fromJson(json, TmdbMediaItem::class.java).toMediaItem(MediaType.TV)
            ?: throw IOException("TMDB tv/$id: no title")
        val seasons = json.int("number_of_seasons") ?: 0
        val runtime = json.arr("episode_run_time").firstOrNull()?.asInt
        // A series shows its season count when known ("1 Season", "3 Seasons"). Otherwise it shows
        // the first episode run time, or "" if that is missing too.
        return base.copy(
            duration = when {
                seasons > 0 -> if (seasons == 1) "1 Season" else "$seasons Seasons"
                runtime != null && runtime > 0 -> formatRuntime(runtime)
                else -> ""
            },
        ).also(::cacheItem)
    }

    suspend fun getSeasonEpisodes(tvId: Int, season: Int): List<Episode> {
        // Trakt is optional here: if it fails, every episode comes back unwatched. Watched keys
        // have the form "show_tmdb:<tvId>:<season>:<episode>".
        val watched = runCatching { traktRepository.getWatchedEpisodesForShow(tvId) }.getOrDefault(emptySet())
        return tmdb("tv/$tvId/season/$season", "language" to contentLanguage).objs("episodes").mapNotNull { e ->
            val number = e.int("episode_number") ?: return@mapNotNull null
            val seasonNumber = e.int("season_number") ?: season
            Episode(seasonNumber, number, e.str("air_date").orEmpty(), "show_tmdb:$tvId:$seasonNumber:$number" in watched, e.str("name").orEmpty())
        }
    }

    /** Episode count of each season of a series (specials are season 0). */
    suspend fun getSeasonEpisodeCounts(tvId: Int): Map<Int, Int> =
        tmdb("tv/$tvId", "language" to contentLanguage).objs("seasons").mapNotNull { s ->
            s.int("season_number")?.let { it to (s.int("episode_count") ?: 0) }
        }.toMap()

    /**
     * Cast entries without an id are dropped; profile images use size w185.
     */
    suspend fun getCast(type: MediaType, id: Int): List<CastMember> =
        tmdb("${path(type)}/$id/credits", "language" to contentLanguage).objs("cast").mapNotNull { c ->
            c.int("id")?.let { CastMember(it, c.str("character").orEmpty(), c.str("name").orEmpty(), image(c.str("profile_path"), "w185")) }
        }

    /** The titles a person is known for: their cast credits, most voted first. */
    suspend fun getPersonDetails(personId: Int): PersonDetails =
        PersonDetails(
            tmdb("person/$personId/combined_credits", "language" to contentLanguage).objs("cast")
                .sortedByDescending { it.int("vote_count") ?: 0 }
                .mapNotNull { gson.fromJson(it, TmdbMediaItem::class.java).toMediaItem(MediaType.MOVIE) }
                .distinctBy { key(it.mediaType, it.id) }
                .also(::cacheItems),
        )

    suspend fun getReviews(type: MediaType, id: Int): List<Review> =
        tmdb("${path(type)}/$id/reviews").objs("results").mapNotNull { r ->
            r.str("id")?.let { Review(it, r.str("author").orEmpty(), r.str("content").orEmpty()) }
        }

    /**
     * Recommendations come first. The similar endpoint is asked only when that list is empty, so
     * there are at most two requests.
     */
    suspend fun getSimilar(type: MediaType, id: Int): List<MediaItem> {
        suspend fun list(kind: String) = tmdb("${path(type)}/$id/$kind", "language" to contentLanguage, "page" to 1)
            .objs("results").mapNotNull { gson.fromJson(it, TmdbMediaItem::class.java).toMediaItem(type) }
        return list("recommendations").ifEmpty { list("similar") }.also(::cacheItems)
    }

    suspend fun getLogoUrl(type: MediaType, id: Int): String? {
        val cacheKey = key(type, id)
        // A cached "" means the title has no logo and returns null without a request.
        logoCache[cacheKey]?.let { return it.ifEmpty { null } }
        val lang = TrailerRanking.languageCode(contentLanguage)
        // Logos are requested in the content language, English and untagged. If languageCode gives
        // "de" the list is "de,en,null"; for "en" the duplicate is removed, giving "en,null".
        val logos = tmdb("${path(type)}/$id/images", "include_image_language" to listOf(lang, "en", "null").distinct().joinToString(","))
            .objs("logos")
        // Rank: content language 0, English 1, untagged 2, anything else 3. minByOrNull keeps the
        // first of equal ranks, so TMDB's own order breaks ties.
        val best = logos.minByOrNull { logo ->
            when (logo.str("iso_639_1")) {
                lang -> 0
                "en" -> 1
                null, "" -> 2
                else -> 3
            }
        }?.str("file_path")
        val url = image(best, "w500")
        // A miss is stored as "", so the title is not asked again until clearLogoCache.
        logoCache[cacheKey] = url.orEmpty()
        return url
    }

    suspend fun getTrailerKey(type: MediaType, id: Int): String? {
        val lang = TrailerRanking.languageCode(contentLanguage)
        val videos = tmdb("${path(type)}/$id/videos", "include_video_language" to TrailerRanking.includeLanguages(lang))
            .arr("results").map { gson.fromJson(it, TmdbVideo::class.java) }
        // TrailerRanking orders the videos for the language; the first result is returned, or null
        // when none remain.
        return TrailerRanking.rank(videos, lang).firstOrNull()
    }

    suspend fun getStreamingServices(type: MediaType, id: Int, region: String): StreamingServicesResult {
        // The region is upper-cased before lookup, e.g. "us" becomes "US". Only flatrate offers
        // are turned into services, and those without a provider_id are skipped.
        val offers = tmdb("${path(type)}/$id/watch/providers").objOrNull("results")?.objOrNull(region.uppercase(Locale.ROOT))
        val services = offers?.objs("flatrate").orEmpty().mapNotNull { p ->
            val providerId = p.int("provider_id") ?: return@mapNotNull null
            StreamingServiceInfo(providerId, p.str("provider_name").orEmpty(), image(p.str("logo_path"), "w92"))
        }
        return StreamingServicesResult(services, region)
    }

    suspend fun getMovieCollectionRef(movieId: Int): MovieCollectionRef? {
        // Null when the movie belongs to no collection or the collection object has no id.
        val collection = tmdb("movie/$movieId", "language" to contentLanguage).objOrNull("belongs_to_collection") ?: return null
        val id = collection.int("id") ?: return null
        return MovieCollectionRef(id, collection.str("name").orEmpty(), collection.str("poster_path"))
    }

    /**
     * Parts are sorted with ReleaseDateComparator before conversion, and parts without a title are
     * then dropped.
     */
    suspend fun getTmdbCollectionItems(collectionId: Int): List<MediaItem> =
        tmdb("collection/$collectionId", "language" to contentLanguage).arr("parts")
            .map { gson.fromJson(it, TmdbMediaItem::class.java) }
            .sortedWith(ReleaseDateComparator<TmdbMediaItem>())
            .mapNotNull { it.toMediaItem(MediaType.MOVIE) }
            .also(::cacheItems)

    fun cacheImdbId(type: MediaType, id: Int, imdbId: String) {
        imdbIds[key(type, id)] = imdbId
    }

    fun getCachedImdbId(type: MediaType, id: Int): String? = imdbIds[key(type, id)]

    // ─── Search and discover ────────────────────────────────────────────────

    suspend fun search(query: String): List<MediaItem> {
        // A blank query returns empty without a request. Results whose media_type is neither
        // "movie" nor "tv" are dropped.
        if (query.isBlank()) return emptyList()
        return tmdbApi.searchMulti(apiKey, query.trim(), contentLanguage).results.mapNotNull { item ->
            when (item.mediaType) {
                "movie" -> item.toMediaItem(MediaType.MOVIE)
                "tv" -> item.toMediaItem(MediaType.TV)
                else -> null
            }
        }.also(::cacheItems)
    }

    suspend fun discoverMovies(
        genreId: String?,
        sort: String,
        minVotes: Int?,
        page: Int,
        language: String? = null,
        releaseDateLte: String? = null,
        releaseDateGte: String? = null,
    ): List<MediaItem> = discover(
        MediaType.MOVIE, "with_genres" to genreId, "sort_by" to sort, "vote_count.gte" to minVotes, "page" to page,
        "with_original_language" to language, "primary_release_date.lte" to releaseDateLte,
        "primary_release_date.gte" to releaseDateGte,
    )

    suspend fun discoverTv(
        genreId: String?,
        sort: String,
        minVotes: Int?,
        page: Int,
        language: String? = null,
        airDateLte: String? = null,
        airDateGte: String? = null,
        originCountry: String? = null,
    ): List<MediaItem> = discover(
        MediaType.TV, "with_genres" to genreId, "sort_by" to sort, "vote_count.gte" to minVotes, "page" to page,
        "with_original_language" to language, "first_air_date.lte" to airDateLte, "first_air_date.gte" to airDateGte,
        // The anime rows pass TMDB's anime keyword id here; a country code filters by origin.
        (if (originCountry?.all(Char::isDigit) == true) "with_keywords" else "with_origin_country") to originCountry,
    )

    suspend fun discoverMoviesFiltered(
        primaryReleaseDateGte: String?,
        primaryReleaseDateLte: String?,
        voteCountGte: Int?,
        voteAverageGte: Double?,
        withGenres: String?,
        withOriginalLanguage: String?,
        sortBy: String,
        withOriginCountry: String? = null,
    ): List<MediaItem> = discover(
        MediaType.MOVIE, "primary_release_date.gte" to primaryReleaseDateGte, "primary_release_date.lte" to primaryReleaseDateLte,
        "vote_count.gte" to voteCountGte, "vote_average.gte" to voteAverageGte, "with_genres" to withGenres,
        "with_original_language" to withOriginalLanguage, "sort_by" to sortBy, "with_origin_country" to withOriginCountry,
    )

    /** [category] is AIRING_NOW, POPULAR or ANIME; [type] a TMDB type ("movie"/"tv"). */
    suspend fun discoverByCategory(category: String, type: String, genreId: String?, region: String?): List<MediaItem> {
        // Any type other than "tv" is treated as movie.
        val mediaType = if (type == "tv") MediaType.TV else MediaType.MOVIE
        // Window for AIRING_NOW with a genre: the last 45 days up to today.
        val recent = LocalDate.now().minusDays(45).toString()
        val dateGte = if (mediaType == MediaType.TV) "air_date.gte" else "primary_release_date.gte"
        val dateLte = if (mediaType == MediaType.TV) "air_date.lte" else "primary_release_date.lte"
        // ANIME always uses discover, with genre 16 plus the optional genre joined by a comma.
        // AIRING_NOW and every other category use TMDB's ready-made lists without a genre and
        // discover with one.
        return when (category) {
            "ANIME" -> discover(mediaType, "with_genres" to listOfNotNull("16", genreId).joinToString(","),
                "with_keywords" to "210024", "sort_by" to "popularity.desc", "watch_region" to region)
            "AIRING_NOW" -> if (genreId == null) {
                list(mediaType, if (mediaType == MediaType.TV) "tv/on_the_air" else "movie/now_playing", "region" to region)
            } else {
                discover(mediaType, "with_genres" to genreId, dateGte to recent, dateLte to LocalDate.now().toString(),
                    "sort_by" to "popularity.desc", "watch_region" to region)
            }
            else -> if (genreId == null) {
                list(mediaType, "${path(mediaType)}/popular", "region" to region)
            } else {
                discover(mediaType, "with_genres" to genreId, "sort_by" to "popularity.desc", "watch_region" to region)
            }
        }
    }

    /** Multi search: the movies and series found, and the people found with the titles they are known for. */
    suspend fun searchWithPeople(query: String): MediaSearchResults {
        if (query.isBlank()) return MediaSearchResults(emptyList(), emptyList())
        val results = tmdb("search/multi", "query" to query.trim(), "language" to contentLanguage).objs("results")
        // toMediaItem reads each entry's own media_type, so the MOVIE argument only applies when
        // an entry lacks one. known_for lists pass through the same filter.
        fun titles(list: List<JsonObject>) = list.filter { it.str("media_type") == "movie" || it.str("media_type") == "tv" }
            .mapNotNull { gson.fromJson(it, TmdbMediaItem::class.java).toMediaItem(MediaType.MOVIE) }
        val people = results.filter { it.str("media_type") == "person" }.mapNotNull { p ->
            p.int("id")?.let { PersonMediaSearchResult(it, p.str("name").orEmpty(), titles(p.objs("known_for"))) }
        }
        val items = titles(results)
        // Titles reached through people are cached along with the direct results.
        cacheItems(items + people.flatMap { it.items })
        return MediaSearchResults(items, people)
    }

    /** Discover [type] with TMDB discover parameters as given (the search screen's Filters panel). */
    suspend fun discoverFiltered(type: MediaType, filters: Map<String, String>): List<MediaItem> =
        discover(type, *filters.toList().toTypedArray())

    // ─── TMDB plumbing ──────────────────────────────────────────────────────

    private suspend fun discover(type: MediaType, vararg params: Pair<String, Any?>): List<MediaItem> =
        list(type, "discover/${path(type)}", *params)

    /**
     * Every list call adds the content language and caches what it converts; results without a
     * title are dropped.
     */
    private suspend fun list(type: MediaType, endpoint: String, vararg params: Pair<String, Any?>): List<MediaItem> =
        tmdb(endpoint, "language" to contentLanguage, *params).arr("results")
            .mapNotNull { gson.fromJson(it, TmdbMediaItem::class.java).toMediaItem(type) }
            .also(::cacheItems)

    /** GET [endpoint] of TMDB v3 with the key, leaving out null parameters. */
    private suspend fun tmdb(endpoint: String, vararg params: Pair<String, Any?>): JsonObject {
        // Values are sent with toString, e.g. minVotes 10 becomes vote_count.gte=10.
        val url = "${BuildConfig.TMDB_BASE_URL}$endpoint".toHttpUrl().newBuilder().apply {
            addQueryParameter("api_key", apiKey)
            params.forEach { (name, value) -> if (value != null) addQueryParameter(name, value.toString()) }
        }.build()
        // asJsonObject throws when the body is not a JSON object, such as an empty body. Callers
        // that want a soft failure wrap their calls in runCatching.
        return JsonParser.parseString(fetchText(Request.Builder().url(url).build())).asJsonObject
    }

    private suspend fun getJson(url: String) = JsonParser.parseString(fetchText(Request.Builder().url(url).build()))

    /**
     * The blocking execute runs on the IO dispatcher. A non-2xx status throws a message holding
     * only the encoded path, not the query with api_key. A missing body reads as "".
     */
    private suspend fun fetchText(request: Request): String = withContext(Dispatchers.IO) {
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${request.url.encodedPath}")
            response.body?.string().orEmpty()
        }
    }

    /** A TMDB list entry as a card; null without a title. */
    private fun TmdbMediaItem.toMediaItem(type: MediaType): MediaItem? {
        // A per-item media_type, as in search and person results, overrides the caller's type.
        val itemType = when (mediaType) { "movie" -> MediaType.MOVIE; "tv" -> MediaType.TV; else -> type }
        // Movies prefer title and series prefer name, each falling back to the other; blank or
        // missing gives null.
        val name = (if (itemType == MediaType.MOVIE) title ?: name else name ?: title)?.takeIf { it.isNotBlank() } ?: return null
        val date = (if (itemType == MediaType.MOVIE) releaseDate else firstAirDate)?.takeIf { it.isNotBlank() }
        // The year is the first four characters of the date; no date gives "".
        val year = date?.take(4).orEmpty()
        return MediaItem(
            id = id,
            title = name,
            subtitle = year,
            overview = overview.orEmpty(),
            year = year,
            releaseDate = date,
            tmdbRating = voteAverage?.takeIf { it > 0 }?.let { String.format(Locale.US, "%.1f", it) }.orEmpty(),
            mediaType = itemType,
            image = image(posterPath, "w500").orEmpty(),
            backdrop = image(backdropPath, "w1280"),
        )
    }

    private fun addonCatalogDescriptor(catalog: CatalogConfig): AddonCatalogDescriptor? {
        // A manifest URL is cut back to the addon base, e.g. "<base>/manifest.json" becomes
        // "<base>". The ref must contain a slash and splits at the first one, e.g. "movie/top"
        // gives type movie and id top. Either missing gives null.
        val base = catalog.sourceUrl?.trim()?.removeSuffix("/manifest.json")?.trimEnd('/')?.takeIf { it.isNotBlank() } ?: return null
        val ref = catalog.sourceRef?.takeIf { '/' in it } ?: return null
        return AddonCatalogDescriptor(base, ref.substringBefore('/'), ref.substringAfter('/'))
    }

    /**
     * Key shared by itemCache, logoCache and imdbIds: the type's text, an underscore and the id.
     */
    private fun key(type: MediaType, id: Int) = "${type}_$id"
    private fun path(type: MediaType) = if (type == MediaType.MOVIE) "movie" else "tv"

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

    /** One preinstalled TMDB row: its title, the kind of its titles and the Category.mediaType word. */
    private class HomeRow(val title: String, val type: MediaType, val kind: String)

    /**
     * The row ids here also serve as Category ids and CatalogConfig ids.
     */
    private companion object {
        const val DEFAULT_LANGUAGE = "en-US"

        const val TRENDING_MOVIES = "trending_movies"
        const val TRENDING_TV = "trending_tv"
        const val TRENDING_ANIME = "trending_anime"
        const val NETFLIX = "netflix"
        const val PRIME = "prime_video"
        const val DISNEY = "disney_plus"
        const val HBO_MAX = "hbo_max"
        const val APPLE_TV = "apple_tv"
        const val HULU = "hulu"
        const val PARAMOUNT = "paramount_plus"
        const val PEACOCK = "peacock"

        /**
         * Each id here also needs a branch in loadHomeCategoryPage and a row() call in
         * getHomeCategories.
         */
        val HOME_ROWS = mapOf(
            TRENDING_MOVIES to HomeRow("Trending Movies", MediaType.MOVIE, "movie"),
            TRENDING_TV to HomeRow("Trending Series", MediaType.TV, "tv"),
            NETFLIX to HomeRow("Netflix", MediaType.TV, "tv"),
            PRIME to HomeRow("Prime Video", MediaType.TV, "tv"),
            DISNEY to HomeRow("Disney+", MediaType.TV, "tv"),
            HBO_MAX to HomeRow("HBO Max", MediaType.TV, "tv"),
            APPLE_TV to HomeRow("Apple TV+", MediaType.TV, "tv"),
            HULU to HomeRow("Hulu", MediaType.TV, "tv"),
            PARAMOUNT to HomeRow("Paramount+", MediaType.TV, "tv"),
            PEACOCK to HomeRow("Peacock", MediaType.TV, "tv"),
            TRENDING_ANIME to HomeRow("Trending Anime", MediaType.TV, "anime"),
        )

        /** Preinstalled rows filled on the device (favourite channels, the IPTV VOD library). */
        val LOCAL_ROW_TITLES = mapOf("favorite_tv" to "Favorite TV", "iptv_vod" to "IPTV VOD")

        /**
         * Order of the default row settings; an id not in HOME_ROWS needs a LOCAL_ROW_TITLES
         * entry.
         */
        val DEFAULT_ROW_ORDER = listOf(
            "favorite_tv", TRENDING_MOVIES, TRENDING_TV, NETFLIX, PRIME, DISNEY, HBO_MAX, APPLE_TV, HULU,
            PARAMOUNT, PEACOCK, TRENDING_ANIME, "iptv_vod",
        )
    }
}

/**
 * Fetches TMDB list pages through [fetchPage] (in [scope]) until 40 items are gathered or the
 * pages run out.
 */
suspend fun fetchUpTo40(
    scope: CoroutineScope,
    fetchPage: suspend (Int) -> TmdbListResponse,
): List<TmdbMediaItem> {
    // Pages 1 and 2 run together; most rows are full after them.
    val first = scope.async { fetchPage(1) }
    // A failing page 2 becomes null, so a row still works from page 1 alone. A failing page 1
    // throws from await.
    val second: Deferred<TmdbListResponse?> = scope.async { runCatching { fetchPage(2) }.getOrNull() }
    val firstPage = first.await()
    val items = ArrayList(firstPage.results)
    var lastPage = 1
    // When TMDB reports a single page, the early page 2 request is cancelled and its result
    // ignored.
    if (firstPage.totalPages > 1) {
        second.await()?.let { items += it.results; lastPage = 2 }
    } else {
        second.cancel()
    }
    // Further pages are fetched one at a time until 40 items or the last page, and an empty page
    // stops early. With 20 per page, pages 1 and 2 give 40 and the loop never runs.
    while (items.size < 40 && lastPage < firstPage.totalPages) {
        lastPage += 1
        val page = fetchPage(lastPage)
        if (page.results.isEmpty()) break
        items += page.results
    }
    // Duplicates across pages are dropped by id before trimming, so fewer than 40 can come back
    // even when more exist.
    return items.distinctBy { it.id }.take(40)
}

/** A JSON number or numeric text as an Int (MDBList rows); null otherwise. */
internal fun toIntSafe(value: Any?): Int? = when (value) {
    is Number -> value.toInt()
    is String -> value.trim().toIntOrNull() ?: value.trim().toDoubleOrNull()?.toInt()
    else -> null
}

/** Full TMDB image URL of [path] at [size]; null without a path. */
private fun image(path: String?, size: String): String? =
    path?.takeIf { it.isNotBlank() }?.let { "${BuildConfig.TMDB_IMAGE_BASE_URL}$size/${it.removePrefix("/")}" }

/**
 * toHttpUrl throws on malformed text; this gives null instead.
 */
private fun String.toHttpUrlOrNullSafe() = runCatching { toHttpUrl() }.getOrNull()

private fun JsonObject.prim(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
private fun JsonObject.str(k: String): String? = prim(k)?.asString
/**
 * Numbers are read through their text, so 7, "7" and 7.9 all give 7; non-numeric text gives null.
 */
private fun JsonObject.int(k: String): Int? = prim(k)?.asString?.toDoubleOrNull()?.toInt()
private fun JsonObject.long(k: String): Long? = prim(k)?.asString?.toDoubleOrNull()?.toLong()
/**
 * A missing or non-array member gives an empty array, so chained reads never throw for absent
 * keys.
 */
private fun JsonObject.arr(k: String): JsonArray = get(k)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
private fun JsonObject.objOrNull(k: String): JsonObject? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject
private fun JsonObject.objs(k: String): List<JsonObject> = arr(k).filter { it.isJsonObject }.map { it.asJsonObject }
private fun JsonArray.firstObject(): JsonObject? = firstOrNull { it.isJsonObject }?.asJsonObject
