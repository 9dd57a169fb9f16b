// Stand-in for The Movie Database API v3 (served under /tmdb/3/): search, discover, trending, lists,
// movie/tv/season/episode/person/collection details with append_to_response, find by IMDb id, and
// the request-token -> approval -> session sign-in (approval page at /tmdb/authenticate/{token}).
// Answers are computed from data/catalog.json.
package com.solnovex.standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.Normalizer
import java.util.concurrent.ConcurrentHashMap

/**
 * Serves TMDB v3 routes from the catalog data. `handle` checks for a key, stores the request's
 * language in a thread-local, and dispatches the path to a handler. The handler filters, sorts and
 * pages catalog objects into TMDB-shaped JSON, 20 per page. Request tokens and sessions live only
 * in memory. A token must be approved through `approvalPage` or `approve` before `createSession`
 * trades it for a session id, which `account` then looks up.
 */
internal class TmdbService(private val server: StandInServer) {
    private val d = server.data

    private class RequestToken(val expiresAt: Long, @Volatile var approvedBy: JsonObject? = null)

    private val tokens = ConcurrentHashMap<String, RequestToken>()
    private val sessions = ConcurrentHashMap<String, JsonObject>()
    private val accounts get() = d.accounts.objs("tmdb")

    private val routes = Routes().apply {
        get("search/{kind}") { p -> search(this, p.getValue("kind")) }
        get("discover/{kind}") { p -> discover(this, p.getValue("kind")) }
        get("trending/{kind}/{window}") { p -> trending(this, p.getValue("kind"), p.getValue("window")) }
        get("genre/{kind}/list") { p ->
            val names = d.catalog.objOrNull("genres")?.objOrNull(p.getValue("kind")) ?: return@get notFound(this)
            // Genre names come straight from the catalog whatever `language` is set, while the
            // real API returns them translated for the requested language.
            json(200, obj("genres" to names.entrySet().map { (id, n) -> obj("id" to id.toInt(), "name" to n.asString) }))
        }
        get("movie/{id}") { p -> movieRoot(this, p.getValue("id")) }
        get("movie/{id}/{sub...}") { p -> subResource(this, d.movie(p.getValue("id").toIntOrNull()), p.getValue("sub")) }
        get("tv/{id}/season/{n}") { p -> season(this, p.getValue("id").toIntOrNull(), p.getValue("n").toIntOrNull()) }
        get("tv/{id}/season/{n}/episode/{e}") { p ->
            val ep = d.episode(p.getValue("id").toIntOrNull() ?: -1, p.getValue("n").toIntOrNull() ?: -1, p.getValue("e").toIntOrNull() ?: -1)
            if (ep == null) notFound(this) else json(200, episodeJson(ep))
        }
        get("tv/{id}") { p -> tvRoot(this, p.getValue("id")) }
        get("tv/{id}/{sub...}") { p -> subResource(this, d.show(p.getValue("id").toIntOrNull()), p.getValue("sub")) }
        get("person/{id}") { p -> person(this, p.getValue("id")) }
        get("person/{id}/{sub...}") { p ->
            val person = d.person(p.getValue("id").toIntOrNull()) ?: return@get notFound(this)
            personSub(person, p.getValue("sub"))?.let { json(200, it) } ?: notFound(this)
        }
        get("collection/{id}") { p ->
            val coll = d.collection(p.getValue("id").toIntOrNull()) ?: return@get notFound(this)
            json(200, collectionJson(coll))
        }
        get("find/{id}") { p -> find(this, p.getValue("id")) }
        get("authentication/token/new") {
            val token = randomToken(20)
            val expires = nowMs() + 60 * 60_000L
            tokens[token] = RequestToken(expires)
            json(200, obj("success" to true, "expires_at" to iso(expires).replace("T", " ").take(19) + " UTC", "request_token" to token))
        }
        post("authentication/session/new") { createSession(this) }
        delete("authentication/session") {
            val id = jsonObj().str("session_id") ?: q("session_id")
            if (id != null && sessions.remove(id) != null) json(200, obj("success" to true))
            else json(404, err(6, "Invalid id: The pre-requisite id is invalid or not found."))
        }
        get("account") { account(this) }
        get("account/{id}") { account(this) }
    }

    fun handle(c: Call, rest: String) {
        // Any non-blank `api_key` or any bearer token is accepted here, while the real API rejects
        // keys and tokens it does not recognise with this same status code 7.
        if (c.q("api_key").isNullOrBlank() && c.bearer == null) {
            return c.json(401, err(7, "Invalid API key: You must be granted a valid key."))
        }
        language.set(c.q("language"))
        if (!routes.dispatch(c, rest)) notFound(c)
    }

    /** The request's `language`: a title's "translations" entry for it (e.g. "tr-TR") replaces its title, name and overview. */
    private val language = ThreadLocal<String?>()
    private fun tr(o: JsonObject, field: String): String? =
        language.get()?.let { o.objOrNull("translations")?.objOrNull(it)?.str(field) } ?: o.str(field)

    /** The page a user opens to approve a request token: GET shows a form, POST checks the login. */
    fun approvalPage(c: Call, token: String) {
        val t = tokens[token]?.takeIf { it.expiresAt > nowMs() }
            ?: return c.html(404, "TMDB", "<p>This request token is unknown or expired.</p>")
        if (c.method == "POST") {
            val user = accounts.firstOrNull { it.str("username") == c.param("username") && it.str("password") == c.param("password") }
                ?: return c.html(401, "TMDB", "<p>Wrong username or password.</p>")
            t.approvedBy = user
            return c.html(200, "TMDB", "<p>Approved for ${esc(user.str("username"))}. You can go back to the app.</p>")
        }
        c.html(200, "TMDB", formHtml("Allow the app to use your account.", "/tmdb/authenticate/$token", listOf("username" to null, "password" to null)))
    }

    /** Test control: approves [token] for [user] (default: the first TMDB account). */
    fun approve(token: String, user: String?): Boolean {
        val t = tokens[token]?.takeIf { it.expiresAt > nowMs() } ?: return false
        t.approvedBy = accounts.firstOrNull { user == null || it.str("username") == user } ?: return false
        return true
    }

    // ── auth ─────────────────────────────────────────────────────────────────

    private fun createSession(c: Call) {
        val token = c.jsonObj().str("request_token") ?: c.q("request_token")
        val t = token?.let(tokens::get)?.takeIf { it.expiresAt > nowMs() }
            ?: return c.json(401, err(33, "Invalid request token: The request token is either expired or invalid."))
        val user = t.approvedBy ?: return c.json(401, err(17, "Session denied."))
        tokens.remove(token)
        val sessionId = randomToken(20)
        sessions[sessionId] = user
        c.json(200, obj("success" to true, "session_id" to sessionId))
    }

    private fun account(c: Call) {
        val user = c.q("session_id")?.let(sessions::get)
            ?: return c.json(401, err(3, "Authentication failed: You do not have permissions to access the service."))
        c.json(200, obj(
            "avatar" to obj("gravatar" to obj("hash" to ""), "tmdb" to obj("avatar_path" to null)),
            "id" to user.int("id"), "iso_639_1" to "en", "iso_3166_1" to "US", "name" to user.str("name"),
            "include_adult" to false, "username" to user.str("username"),
        ))
    }

    // ── lists ────────────────────────────────────────────────────────────────

    private fun err(code: Int, message: String) = obj("success" to false, "status_code" to code, "status_message" to message)
    private fun notFound(c: Call) = c.json(404, err(34, "The resource you requested could not be found."))

    private fun paged(all: List<JsonObject>, page: Int, extra: JsonObject? = null) = obj(
        "page" to page,
        "results" to all.page(page, 20),
        "total_pages" to maxOf(1, (all.size + 19) / 20),
        "total_results" to all.size,
    ).also { o -> extra?.entrySet()?.forEach { (k, v) -> o.add(k, v) } }

    private fun comparator(sortBy: String?): Comparator<JsonObject> {
        val field = sortBy?.substringBefore('.') ?: "popularity"
        val c: Comparator<JsonObject> = when (field) {
            "vote_average" -> compareBy { it.dbl("vote_average") ?: 0.0 }
            "vote_count" -> compareBy { it.int("vote_count") ?: 0 }
            "primary_release_date", "release_date", "first_air_date" -> compareBy { d.date(it) ?: "" }
            "revenue" -> compareBy { it.long("revenue") ?: 0L }
            "title", "original_title", "name", "original_name" -> compareBy { d.title(it).lowercase() }
            else -> compareBy { it.dbl("popularity") ?: 0.0 }
        }
        return (if (sortBy?.endsWith(".asc") == true) c else c.reversed()).thenBy { it.int("id") }
    }

    /** "a,b" needs all of them, "a|b" any of them; no filter matches everything. */
    private fun matches(have: List<Int>, spec: String?): Boolean {
        if (spec.isNullOrBlank()) return true
        val any = '|' in spec
        val wanted = spec.split(',', '|').mapNotNull { it.trim().toIntOrNull() }
        return if (any) wanted.any { it in have } else wanted.all { it in have }
    }

    private fun discover(c: Call, kind: String) {
        val tv = when (kind) { "movie" -> false; "tv" -> true; else -> return notFound(c) }
        val gte = (if (tv) c.q("first_air_date.gte") ?: c.q("air_date.gte") else c.q("primary_release_date.gte") ?: c.q("release_date.gte"))
        val lte = (if (tv) c.q("first_air_date.lte") ?: c.q("air_date.lte") else c.q("primary_release_date.lte") ?: c.q("release_date.lte"))
        val year = c.q(if (tv) "first_air_date_year" else "primary_release_year") ?: c.q("year")
        val without = c.q("without_genres")?.split(',', '|')?.mapNotNull { it.trim().toIntOrNull() }.orEmpty()
        val list = (if (tv) d.shows else d.movies).filter { o ->
            val date = d.date(o) ?: ""
            matches(o.ints("genres"), c.q("with_genres")) &&
                without.none { it in o.ints("genres") } &&
                matches(o.ints("keywords"), c.q("with_keywords")) &&
                matches(o.ints("providers"), c.q("with_watch_providers")) &&
                (!tv || matches(o.ints("networks"), c.q("with_networks"))) &&
                (o.int("vote_count") ?: 0) >= (c.q("vote_count.gte")?.toDoubleOrNull() ?: 0.0) &&
                (o.dbl("vote_average") ?: 0.0) >= (c.q("vote_average.gte")?.toDoubleOrNull() ?: 0.0) &&
                (o.dbl("vote_average") ?: 0.0) <= (c.q("vote_average.lte")?.toDoubleOrNull() ?: 10.0) &&
                (gte.isNullOrBlank() || date >= gte) && (lte.isNullOrBlank() || (date.isNotEmpty() && date <= lte)) &&
                (year.isNullOrBlank() || date.startsWith(year)) &&
                c.q("with_original_language")?.split('|', ',')?.contains(o.str("original_language")) != false &&
                c.q("certification")?.split('|', ',')?.contains(o.str("cert")) != false &&
                c.q("with_origin_country")?.split('|', ',')?.contains(country(o)) != false
        }.sortedWith(comparator(c.q("sort_by")))
        c.json(200, paged(list.map(::item), c.qInt("page", 1)))
    }

    private fun trending(c: Call, kind: String, window: String) {
        if (window != "day" && window != "week") return notFound(c)
        if (kind == "person") {
            return c.json(200, paged(d.people.sortedByDescending { it.dbl("popularity") }.map(::personItem), c.qInt("page", 1)))
        }
        val pool = when (kind) { "movie" -> d.movies; "tv" -> d.shows; "all" -> d.movies + d.shows; else -> return notFound(c) }
        val released = pool.filter(d::released)
        // The day list favours what came out in the last year; the week list is all of it by popularity.
        val recent = d.today.minusDays(365).toString()
        // Trending here comes from release dates and the catalog's popularity figure. The day list
        // takes titles released within the past 365 days and falls back to every released title if
        // none are that recent. The real endpoint ranks by recent activity instead.
        val list = if (window == "day") released.filter { (d.date(it) ?: "") >= recent }.ifEmpty { released } else released
        c.json(200, paged(list.sortedWith(comparator("popularity.desc")).map(::typed), c.qInt("page", 1)))
    }

    private fun movieRoot(c: Call, id: String) {
        val today = d.today.toString()
        val released = d.movies.filter(d::released)
        val window = obj("maximum" to d.today.plusDays(14).toString(), "minimum" to d.today.minusDays(45).toString())
        when (id) {
            "popular" -> c.json(200, paged(released.sortedWith(comparator(null)).map(::item), c.qInt("page", 1)))
            "top_rated" -> c.json(200, paged(released.sortedWith(comparator("vote_average.desc")).map(::item), c.qInt("page", 1)))
            "now_playing" -> c.json(200, paged(released.filter { (d.date(it) ?: "") >= d.today.minusDays(45).toString() }
                .sortedWith(comparator(null)).map(::item), c.qInt("page", 1), obj("dates" to window)))
            "upcoming" -> c.json(200, paged(d.movies.filter { (d.date(it) ?: "") > today }
                .sortedWith(comparator(null)).map(::item), c.qInt("page", 1), obj("dates" to window)))
            else -> {
                val m = d.movie(id.toIntOrNull()) ?: return notFound(c)
                c.json(200, withAppends(c, movieDetail(m), m))
            }
        }
    }

    private fun tvRoot(c: Call, id: String) {
        val aired = d.shows.filter(d::released)
        fun airingBetween(from: Long, to: Long) = aired.filter { s ->
            d.episodes[s.int("id")].orEmpty().any { it.airDate >= d.today.plusDays(from).toString() && it.airDate <= d.today.plusDays(to).toString() }
        }
        when (id) {
            "popular" -> c.json(200, paged(aired.sortedWith(comparator(null)).map(::item), c.qInt("page", 1)))
            "top_rated" -> c.json(200, paged(aired.sortedWith(comparator("vote_average.desc")).map(::item), c.qInt("page", 1)))
            "on_the_air" -> c.json(200, paged(airingBetween(0, 7).sortedWith(comparator(null)).map(::item), c.qInt("page", 1)))
            "airing_today" -> c.json(200, paged(airingBetween(0, 0).sortedWith(comparator(null)).map(::item), c.qInt("page", 1)))
            else -> {
                val s = d.show(id.toIntOrNull()) ?: return notFound(c)
                c.json(200, withAppends(c, tvDetail(s), s))
            }
        }
    }

    // ── items ────────────────────────────────────────────────────────────────

    private fun country(o: JsonObject) = if (o.str("original_language") == "ja") "JP" else "US"
    private fun language(code: String?) = when (code) { "ja" -> "Japanese"; "de" -> "German"; else -> "English" }
    private fun profilePath(p: JsonObject) = "/p${p.int("id")}-profile.png"

    fun item(o: JsonObject): JsonObject = if (d.isShow(o)) obj(
        "adult" to false, "backdrop_path" to d.image(o, "backdrop"), "genre_ids" to o.ints("genres"), "id" to o.int("id"),
        "origin_country" to listOf(country(o)), "original_language" to o.str("original_language"),
        "original_name" to (o.str("original_name") ?: o.str("name")), "overview" to tr(o, "overview"),
        "popularity" to o.dbl("popularity"), "poster_path" to d.image(o, "poster"), "first_air_date" to o.str("first_air_date"),
        "name" to tr(o, "name"), "vote_average" to o.dbl("vote_average"), "vote_count" to o.int("vote_count"),
    ) else obj(
        "adult" to false, "backdrop_path" to d.image(o, "backdrop"), "genre_ids" to o.ints("genres"), "id" to o.int("id"),
        "original_language" to o.str("original_language"), "original_title" to (o.str("original_title") ?: o.str("title")),
        "overview" to tr(o, "overview"), "popularity" to o.dbl("popularity"), "poster_path" to d.image(o, "poster"),
        "release_date" to o.str("release_date"), "title" to tr(o, "title"), "video" to false,
        "vote_average" to o.dbl("vote_average"), "vote_count" to o.int("vote_count"),
    )

    private fun typed(o: JsonObject) = item(o).copyWith("media_type" to if (d.isShow(o)) "tv" else "movie")

    /** Titles the person plays in or works on, most popular first. */
    private fun creditsOf(p: JsonObject) = (d.movies + d.shows).filter { t ->
        (t.arr("cast") + t.arr("crew")).any { it.asJsonArray[0].asInt == p.int("id") }
    }.sortedByDescending { it.dbl("popularity") }

    private fun personItem(p: JsonObject) = obj(
        "adult" to false, "gender" to p.int("gender"), "id" to p.int("id"), "known_for_department" to p.str("known_for_department"),
        "name" to p.str("name"), "original_name" to p.str("name"), "popularity" to p.dbl("popularity"),
        "profile_path" to profilePath(p), "known_for" to creditsOf(p).take(3).map(::typed),
    )

    private fun department(job: String) = when (job) {
        "Director" -> "Directing"
        "Screenplay", "Writer", "Creator" -> "Writing"
        "Original Music Composer" -> "Sound"
        else -> "Production"
    }

    private fun people(t: JsonObject, key: String): List<Triple<Int, JsonObject, String>> =
        t.arr(key).mapIndexedNotNull { i, e ->
            val a = e.asJsonArray
            d.person(a[0].asInt)?.let { Triple(i, it, a[1].asString) }
        }

    private fun personBase(p: JsonObject) = obj(
        "adult" to false, "gender" to p.int("gender"), "id" to p.int("id"), "known_for_department" to p.str("known_for_department"),
        "name" to p.str("name"), "original_name" to p.str("name"), "popularity" to p.dbl("popularity"), "profile_path" to profilePath(p),
    )

    private fun credits(t: JsonObject) = obj(
        "id" to t.int("id"),
        "cast" to people(t, "cast").map { (i, p, character) ->
            personBase(p).copyWith("cast_id" to i + 1, "character" to character, "credit_id" to "c${t.int("id")}-${p.int("id")}-$i", "order" to i)
        },
        "crew" to people(t, "crew").map { (i, p, job) ->
            personBase(p).copyWith("credit_id" to "w${t.int("id")}-${p.int("id")}-$i", "department" to department(job), "job" to job)
        },
    )

    private fun imageJson(path: String, w: Int, h: Int, lang: String?) = obj(
        "aspect_ratio" to Math.round(w * 1000.0 / h) / 1000.0, "height" to h, "iso_639_1" to lang, "file_path" to path,
        "vote_average" to 5.3, "vote_count" to 1, "width" to w,
    )

    private fun genres(o: JsonObject) = o.ints("genres").map { obj("id" to it, "name" to d.genreName(it, d.isShow(o))) }

    private fun related(t: JsonObject, byVotes: Boolean): List<JsonObject> {
        val g = t.ints("genres")
        return (if (d.isShow(t)) d.shows else d.movies).filter { it.int("id") != t.int("id") && it.ints("genres").any(g::contains) }
            .sortedWith(compareByDescending<JsonObject> { o -> o.ints("genres").count(g::contains) }
                .thenByDescending { if (byVotes) it.dbl("vote_average") else it.dbl("popularity") })
            .map(::typed)
    }

    private fun subJson(t: JsonObject, name: String, c: Call): JsonElement? {
        val id = t.int("id")
        val show = d.isShow(t)
        // Several answers are thinner than the real API's. Videos hold at most one trailer, images
        // one entry per kind with fixed votes of 5.3 from 1 voter, release_dates a single US
        // entry, and watch/providers only a US flatrate list. The real endpoints return many
        // regions, offer types and entries.
        return when (name) {
            "credits", "aggregate_credits" -> credits(t)
            "videos" -> obj("id" to id, "results" to listOf(obj(
                "iso_639_1" to "en", "iso_3166_1" to "US", "name" to "Official Trailer", "key" to "standin-$id",
                "site" to "YouTube", "size" to 1080, "type" to "Trailer", "official" to true,
                "published_at" to "${d.date(t)}T12:00:00.000Z", "id" to "v$id",
            )).filter { server.youtube.hasTrailer(t) })
            "images" -> obj(
                "id" to id,
                "backdrops" to listOf(imageJson(d.image(t, "backdrop"), 1920, 1080, null)),
                "logos" to listOf(imageJson(d.image(t, "logo"), 500, 150, "en")),
                "posters" to listOf(imageJson(d.image(t, "poster"), 500, 750, "en")),
            )
            "external_ids" -> if (show) obj("id" to id, "imdb_id" to t.str("imdb_id"), "tvdb_id" to id!! - 920000 + 380000,
                "freebase_mid" to null, "freebase_id" to null, "tvrage_id" to null, "wikidata_id" to null,
                "facebook_id" to null, "instagram_id" to null, "twitter_id" to null)
            else obj("id" to id, "imdb_id" to t.str("imdb_id"), "wikidata_id" to null, "facebook_id" to null,
                "instagram_id" to null, "twitter_id" to null)
            "recommendations" -> paged(related(t, false), c.qInt("page", 1))
            "similar" -> paged(related(t, true), c.qInt("page", 1))
            "release_dates" -> if (show) null else obj("id" to id, "results" to listOf(obj("iso_3166_1" to "US", "release_dates" to listOf(obj(
                "certification" to t.str("cert"), "descriptors" to emptyList<Any>(), "iso_639_1" to "", "note" to "",
                "release_date" to "${d.date(t)}T00:00:00.000Z", "type" to 3,
            )))))
            "content_ratings" -> if (!show) null else obj("id" to id, "results" to listOf(obj(
                "descriptors" to emptyList<Any>(), "iso_3166_1" to "US", "rating" to t.str("cert"))))
            "keywords" -> obj("id" to id, (if (show) "results" else "keywords") to t.ints("keywords").map {
                obj("id" to it, "name" to d.catalog.objOrNull("keywords")?.str(it.toString()))
            })
            "watch/providers" -> obj("id" to id, "results" to (if (t.ints("providers").isEmpty()) obj() else obj("US" to obj(
                "link" to "${server.url}/tmdb/watch/$id",
                "flatrate" to t.ints("providers").mapIndexed { i, pid ->
                    obj("logo_path" to "/w$pid-logo.png", "provider_id" to pid,
                        "provider_name" to d.catalog.objOrNull("providers")?.str(pid.toString()), "display_priority" to i)
                },
            ))))
            "reviews" -> paged(t.arr("reviews").mapIndexed { i, r ->
                obj("author" to r.asJsonArray[0].asString, "content" to r.asJsonArray[1].asString, "id" to "r$id-$i",
                    "created_at" to "${d.date(t)}T18:00:00.000Z", "url" to "${server.url}/tmdb/review/r$id-$i")
            }, c.qInt("page", 1)).copyWith("id" to id)
            else -> null
        }
    }

    private fun withAppends(c: Call, o: JsonObject, t: JsonObject): JsonObject {
        c.q("append_to_response")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach { name ->
            subJson(t, name, c)?.let { o.add(name, it) }
        }
        return o
    }

    private fun subResource(c: Call, t: JsonObject?, sub: String) {
        t ?: return notFound(c)
        subJson(t, sub, c)?.let { c.json(200, it) } ?: notFound(c)
    }

    private fun movieDetail(m: JsonObject): JsonObject {
        val coll = d.collection(m.int("collection"))
        // `production_companies` is always empty and `homepage` blank. Countries are only JP or
        // US, and spoken languages list only the original language, where real movie details carry
        // the full lists.
        return item(m).copyWith(
            "belongs_to_collection" to coll?.let {
                obj("id" to it.int("id"), "name" to it.str("name"), "poster_path" to "/c${it.int("id")}-poster.png",
                    "backdrop_path" to "/c${it.int("id")}-backdrop.png")
            },
            "budget" to m.long("budget"), "genres" to genres(m), "homepage" to "", "imdb_id" to m.str("imdb_id"),
            "origin_country" to listOf(country(m)), "production_companies" to emptyList<Any>(),
            "production_countries" to listOf(obj("iso_3166_1" to country(m), "name" to if (country(m) == "JP") "Japan" else "United States of America")),
            "revenue" to m.long("revenue"), "runtime" to m.int("runtime"),
            "spoken_languages" to listOf(obj("english_name" to language(m.str("original_language")), "iso_639_1" to m.str("original_language"), "name" to language(m.str("original_language")))),
            "status" to if (d.released(m)) "Released" else "Post Production", "tagline" to m.str("tagline"),
        )
    }

    fun episodeJson(e: Episode): JsonObject {
        val aired = e.aired(d.today)
        val last = d.episodes[e.showId].orEmpty().filter { it.season == e.season }.maxOf { it.number }
        // `crew` and `guest_stars` are always empty and `production_code` is blank, while real
        // episode objects fill them in.
        return obj(
            "air_date" to e.airDate, "episode_number" to e.number, "episode_type" to if (e.number == last) "finale" else "standard",
            "id" to e.id, "name" to e.name, "overview" to e.overview, "production_code" to "", "runtime" to e.runtime,
            "season_number" to e.season, "show_id" to e.showId, "still_path" to "/e${e.id}-still.png",
            "vote_average" to if (aired) e.show.dbl("vote_average") else 0.0, "vote_count" to if (aired) 12 else 0,
            "crew" to emptyList<Any>(), "guest_stars" to emptyList<Any>(),
        )
    }

    private fun tvDetail(s: JsonObject): JsonObject {
        val eps = d.episodes[s.int("id")].orEmpty()
        val aired = eps.filter { it.aired(d.today) }
        val lang = s.str("original_language")
        // `production_companies` is always empty, `homepage` blank and `type` always "Scripted",
        // and network origin countries are always US. All of these vary per show in the real API.
        return item(s).copyWith(
            "created_by" to people(s, "crew").filter { it.third == "Creator" }.map { (i, p, _) ->
                obj("id" to p.int("id"), "credit_id" to "w${s.int("id")}-${p.int("id")}-$i", "name" to p.str("name"),
                    "original_name" to p.str("name"), "gender" to p.int("gender"), "profile_path" to profilePath(p))
            },
            "episode_run_time" to listOf(s.int("runtime")), "genres" to genres(s), "homepage" to "",
            "in_production" to (s.str("status") != "Ended"), "languages" to listOf(lang),
            "last_air_date" to aired.lastOrNull()?.airDate, "last_episode_to_air" to aired.lastOrNull()?.let(::episodeJson),
            "next_episode_to_air" to eps.firstOrNull { !it.aired(d.today) }?.let(::episodeJson),
            "networks" to s.ints("networks").map {
                obj("id" to it, "logo_path" to "/n$it-logo.png", "name" to d.catalog.objOrNull("networks")?.str(it.toString()), "origin_country" to "US")
            },
            "number_of_episodes" to eps.size, "number_of_seasons" to s.objs("seasons").count { it.int("season_number")!! > 0 },
            "production_companies" to emptyList<Any>(),
            "seasons" to s.objs("seasons").map { season ->
                val n = season.int("season_number")!!
                obj("air_date" to season.str("air_date"), "episode_count" to eps.count { it.season == n },
                    "id" to s.int("id")!! * 100 + n, "name" to "Season $n", "overview" to "",
                    "poster_path" to "/s${s.int("id")}-$n-poster.png", "season_number" to n, "vote_average" to s.dbl("vote_average"))
            },
            "spoken_languages" to listOf(obj("english_name" to language(lang), "iso_639_1" to lang, "name" to language(lang))),
            "status" to s.str("status"), "tagline" to s.str("tagline"), "type" to "Scripted",
        )
    }

    private fun season(c: Call, showId: Int?, n: Int?) {
        val s = d.show(showId) ?: return notFound(c)
        val season = s.objs("seasons").firstOrNull { it.int("season_number") == n } ?: return notFound(c)
        val eps = d.episodes[showId].orEmpty().filter { it.season == n }
        c.json(200, obj(
            "_id" to "s$showId-$n", "air_date" to season.str("air_date"), "episodes" to eps.map(::episodeJson),
            "name" to "Season $n", "overview" to "", "id" to showId!! * 100 + n!!, "poster_path" to "/s$showId-$n-poster.png",
            "season_number" to n, "vote_average" to s.dbl("vote_average"),
        ))
    }

    // ── people, collections, search, find ───────────────────────────────────

    private fun personSub(p: JsonObject, name: String): JsonElement? {
        val titles = creditsOf(p)
        fun cast(filter: (JsonObject) -> Boolean) = titles.filter(filter).flatMap { t ->
            people(t, "cast").filter { it.second.int("id") == p.int("id") }.map { (i, _, character) ->
                typed(t).copyWith("character" to character, "credit_id" to "c${t.int("id")}-${p.int("id")}-$i", "order" to i)
            }
        }
        fun crew(filter: (JsonObject) -> Boolean) = titles.filter(filter).flatMap { t ->
            people(t, "crew").filter { it.second.int("id") == p.int("id") }.map { (i, _, job) ->
                typed(t).copyWith("credit_id" to "w${t.int("id")}-${p.int("id")}-$i", "department" to department(job), "job" to job)
            }
        }
        return when (name) {
            "combined_credits" -> obj("id" to p.int("id"), "cast" to cast { true }, "crew" to crew { true })
            "movie_credits" -> obj("id" to p.int("id"), "cast" to cast { !d.isShow(it) }, "crew" to crew { !d.isShow(it) })
            "tv_credits" -> obj("id" to p.int("id"), "cast" to cast(d::isShow), "crew" to crew(d::isShow))
            "images" -> obj("id" to p.int("id"), "profiles" to listOf(imageJson(profilePath(p), 400, 600, null)))
            "external_ids" -> obj("id" to p.int("id"), "imdb_id" to p.str("imdb_id"), "wikidata_id" to null,
                "facebook_id" to null, "instagram_id" to null, "twitter_id" to null)
            else -> null
        }
    }

    private fun person(c: Call, id: String) {
        if (id == "popular") {
            return c.json(200, paged(d.people.sortedByDescending { it.dbl("popularity") }.map(::personItem), c.qInt("page", 1)))
        }
        val p = d.person(id.toIntOrNull()) ?: return notFound(c)
        // `deathday` and `homepage` are always null and `also_known_as` always empty, whereas the
        // real person details fill them where known.
        val o = obj(
            "adult" to false, "also_known_as" to emptyList<Any>(), "biography" to p.str("biography"), "birthday" to p.str("birthday"),
            "deathday" to null, "gender" to p.int("gender"), "homepage" to null, "id" to p.int("id"), "imdb_id" to p.str("imdb_id"),
            "known_for_department" to p.str("known_for_department"), "name" to p.str("name"),
            "place_of_birth" to p.str("place_of_birth"), "popularity" to p.dbl("popularity"), "profile_path" to profilePath(p),
        )
        c.q("append_to_response")?.split(',')?.forEach { name -> personSub(p, name.trim())?.let { o.add(name.trim(), it) } }
        c.json(200, o)
    }

    private fun collectionJson(coll: JsonObject) = obj(
        "id" to coll.int("id"), "name" to coll.str("name"), "overview" to coll.str("overview"),
        "poster_path" to "/c${coll.int("id")}-poster.png", "backdrop_path" to "/c${coll.int("id")}-backdrop.png",
        "parts" to d.movies.filter { it.int("collection") == coll.int("id") }.sortedBy { d.date(it) }.map(::typed),
    )

    private fun norm(s: String?) = Normalizer.normalize(s ?: "", Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "")
        .lowercase().replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()

    private fun hit(query: String, vararg names: String?) =
        names.any { n -> val t = " ${norm(n)} "; query.split(' ').all { w -> " $w" in t } }

    private fun search(c: Call, kind: String) {
        val query = norm(c.q("query"))
        val page = c.qInt("page", 1)
        if (query.isEmpty()) return c.json(200, paged(emptyList(), page))
        val movieYear = c.q("primary_release_year") ?: c.q("year")
        val tvYear = c.q("first_air_date_year") ?: c.q("year")
        val movies = d.movies.filter { hit(query, it.str("title"), it.str("original_title")) && (movieYear.isNullOrBlank() || d.date(it)!!.startsWith(movieYear)) }
        val shows = d.shows.filter { hit(query, it.str("name"), it.str("original_name")) && (tvYear.isNullOrBlank() || d.date(it)!!.startsWith(tvYear)) }
        val people = d.people.filter { hit(query, it.str("name")) }
        val byPopularity = compareByDescending<JsonObject> { it.dbl("popularity") }
        val results = when (kind) {
            "movie" -> movies.sortedWith(byPopularity).map(::item)
            "tv" -> shows.sortedWith(byPopularity).map(::item)
            "person" -> people.sortedWith(byPopularity).map(::personItem)
            "collection" -> d.collections.filter { hit(query, it.str("name")) }.map { coll ->
                obj("adult" to false, "backdrop_path" to "/c${coll.int("id")}-backdrop.png", "id" to coll.int("id"),
                    "name" to coll.str("name"), "original_language" to "en", "original_name" to coll.str("name"),
                    "overview" to coll.str("overview"), "poster_path" to "/c${coll.int("id")}-poster.png")
            }
            "multi" -> (movies + shows + people).sortedWith(byPopularity).map {
                if (it.has("known_for_department")) personItem(it).copyWith("media_type" to "person") else typed(it)
            }
            else -> return notFound(c)
        }
        c.json(200, paged(results, page))
    }

    private fun find(c: Call, externalId: String) {
        val source = c.q("external_source") ?: return c.json(400, err(5, "Invalid parameters: external_source is required."))
        val titles = when (source) {
            "imdb_id" -> (d.movies + d.shows).filter { it.str("imdb_id") == externalId }
            "tvdb_id" -> d.shows.filter { (it.int("id")!! - 920000 + 380000).toString() == externalId }
            else -> emptyList()
        }
        val people = if (source == "imdb_id") d.people.filter { it.str("imdb_id") == externalId } else emptyList()
        // `tv_episode_results` and `tv_season_results` are always empty, and only the `imdb_id`
        // and `tvdb_id` sources can match. The real find endpoint also resolves episodes and
        // accepts further sources such as `facebook_id`.
        c.json(200, obj(
            "movie_results" to titles.filterNot(d::isShow).map(::typed),
            "person_results" to people.map { personItem(it).copyWith("media_type" to "person") },
            "tv_results" to titles.filter(d::isShow).map(::typed),
            "tv_episode_results" to emptyList<Any>(), "tv_season_results" to emptyList<Any>(),
        ))
    }
}
