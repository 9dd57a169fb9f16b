// Stand-in for the Trakt API v2 (served under /trakt/): device-code sign-in (activation page at
// /trakt/activate), token refresh, history, watched, playback, scrobble, show progress, last
// activities, hidden shows, list items, the collection, the user and what is playing (watching).
// Users and their starting history come from data/accounts.json; writes are kept in memory.
package com.solnovex.standin

import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Serves a Trakt-style API from accounts data and keeps every later change in memory per process.
 * handle checks headers and hands the path to the route table. Sign-in runs in a fixed order:
 * deviceCode stores a Device, approve or the activation page marks it approved, and polling
 * deviceToken then calls issue, which stores an access token and a single-use refresh token. user
 * resolves the bearer token on each request, and each User's lists are changed or copied while
 * that User object is locked.
 */
internal class TraktService(private val server: StandInServer) {
    private val d = server.data

    private class Hist(val id: Long, val at: Long, val movie: JsonObject?, val ep: Episode?, val action: String)
    private class Play(val id: Long, var progress: Double, var pausedAt: Long, val movie: JsonObject?, val ep: Episode?)
    private class Device(val deviceCode: String, val userCode: String, val expiresAt: Long, val interval: Int) {
        var lastPoll = 0L
        var approved: User? = null
        var used = false
    }
    private class Token(val user: User, val expiresAt: Long)

    private inner class User(val data: JsonObject) {
        val username = data.str("username")!!
        val joined = parseTime(data.str("joined")) ?: d.startedAt
        val history = ArrayList<Hist>()
        val playback = ArrayList<Play>()
        val hidden = ArrayList<Pair<JsonObject, Long>>()
        val activity = HashMap<String, Long>()
        /** What a start scrobble says is playing now (a pause or stop ends it), as users/{id}/watching tells. */
        var watching: Play? = null

        init {
            data.objs("history").forEach { h ->
                val at = parseTime(h.str("watched")) ?: d.startedAt
                val ep = h.int("show")?.let { d.episode(it, h.int("season") ?: 1, h.int("episode") ?: 1) }
                history += Hist(ids.incrementAndGet(), at, d.movie(h.int("movie")), ep, "watch")
                touch(if (ep != null) "episodes.watched_at" else "movies.watched_at", at)
            }
            data.objs("playback").forEach { p ->
                val at = parseTime(p.str("paused")) ?: d.startedAt
                val ep = p.int("show")?.let { d.episode(it, p.int("season") ?: 1, p.int("episode") ?: 1) }
                playback += Play(ids.incrementAndGet(), p.dbl("progress") ?: 0.0, at, d.movie(p.int("movie")), ep)
                touch(if (ep != null) "episodes.paused_at" else "movies.paused_at", at)
            }
            data.objs("hidden").forEach { h ->
                val at = parseTime(h.str("hidden")) ?: d.startedAt
                d.show(h.int("show"))?.let { hidden += it to at }
                touch("shows.hidden_at", at)
            }
        }

        fun touch(key: String, at: Long = nowMs()) {
            activity[key] = maxOf(activity[key] ?: 0L, at)
        }
    }

    private val ids = AtomicLong(100_000)
    private val users = d.accounts.objs("trakt").map { User(it) }
    private val devices = ConcurrentHashMap<String, Device>()
    private val tokens = ConcurrentHashMap<String, Token>()
    private val refreshTokens = ConcurrentHashMap<String, User>()

    private val routes = Routes().apply {
        post("oauth/device/code") { deviceCode(this) }
        post("oauth/device/token") { deviceToken(this) }
        post("oauth/token") { refresh(this) }
        post("oauth/revoke") {
            param("token")?.let { tokens.remove(it) }
            json(200, obj())
        }
        get("users/me") { user(this)?.let { json(200, userJson(it)) } }
        get("users/settings") { user(this)?.let { json(200, obj("user" to userJson(it), "account" to obj("timezone" to "UTC", "time_24hr" to true))) } }
        get("users/hidden/{section}") { p ->
            val u = user(this) ?: return@get
            // Any section but progress_watched gives an empty list here, and a type other than
            // show empties that one too; Trakt itself also serves other sections (such as calendar
            // and recommendations) and hidden movies and seasons.
            if (p["section"] != "progress_watched") return@get json(200, emptyList<Any>())
            val type = q("type") ?: "show"
            pagedJson(u.hidden.filter { type == "show" }.sortedByDescending { it.second }
                .map { (s, at) -> obj("hidden_at" to iso(at), "type" to "show", "show" to showJson(s)) }, always = q("page") != null)
        }
        get("search/list") { json(200, searchLists(q("query").orEmpty())) }
        get("users/{u}/lists/{l}/items") { p -> listItems(this, p.getValue("u"), p.getValue("l"), null) }
        get("users/{u}/lists/{l}/items/{type}") { p -> listItems(this, p.getValue("u"), p.getValue("l"), p["type"]) }
        get("sync/last_activities") { user(this)?.let { json(200, lastActivities(it)) } }
        get("sync/history") { history(this, null, null) }
        get("sync/history/{type}") { p -> history(this, p["type"], null) }
        get("sync/history/{type}/{id}") { p -> history(this, p["type"], p["id"]) }
        post("sync/history") { user(this)?.let { u -> json(201, synchronized(u) { addHistory(u, jsonObj()) }) } }
        post("sync/history/remove") { user(this)?.let { u -> json(200, synchronized(u) { removeHistory(u, jsonObj()) }) } }
        get("sync/watched/{type}") { p -> watched(this, p.getValue("type")) }
        get("sync/collection/{type}") { p -> user(this)?.let { u -> json(200, collection(u, p.getValue("type"))) } }
        get("sync/playback") { playback(this, null) }
        get("sync/playback/{type}") { p -> playback(this, p["type"]) }
        delete("sync/playback/{id}") { p ->
            val u = user(this) ?: return@delete
            val removed = synchronized(u) { u.playback.removeIf { it.id.toString() == p["id"] } }
            if (removed) send(204, null, null) else json(404, obj("error" to "not found"))
        }
        get("shows/{id}/progress/watched") { p -> progress(this, p.getValue("id")) }
        post("scrobble/{action}") { p -> scrobble(this, p.getValue("action")) }
        get("users/{u}/watching") {
            // The {u} path value is ignored, so this always answers for the token's own user and
            // needs a token; Trakt reports the named user and treats OAuth as optional here.
            val u = user(this) ?: return@get
            val w = synchronized(u) { u.watching } ?: return@get send(204, null, null)
            json(200, obj("action" to "scrobble", "progress" to w.progress, *media(w.movie, w.ep)))
        }
    }

    fun handle(c: Call, rest: String) {
        if (rest.startsWith("activate")) return activationPage(c)
        if (!rest.startsWith("oauth/")) {
            // Any non-blank key passes and a missing version header is allowed; Trakt rejects an
            // unknown client key.
            if (c.header("trakt-api-key").isNullOrBlank()) return c.json(403, obj("error" to "invalid api key"))
            val version = c.header("trakt-api-version")
            if (version != null && version != "2") return c.json(400, obj("error" to "unsupported api version"))
        }
        if (!routes.dispatch(c, rest)) c.json(404, obj("error" to "not found"))
    }

    /** Test control: approves the device code shown as [userCode] for [user] (default: the first Trakt user). */
    fun approve(userCode: String, user: String?): Boolean {
        val dev = devices.values.firstOrNull { it.userCode.equals(userCode, true) && it.expiresAt > nowMs() } ?: return false
        dev.approved = users.firstOrNull { user == null || it.username == user } ?: return false
        return true
    }

    // ── sign-in ─────────────────────────────────────────────────────────────

    private fun deviceCode(c: Call) {
        if (c.param("client_id").isNullOrBlank()) return c.json(401, obj("error" to "invalid_client"))
        val dev = Device(randomToken(32), randomCode(8), nowMs() + 600_000, 5)
        devices[dev.deviceCode] = dev
        c.json(200, obj("device_code" to dev.deviceCode, "user_code" to dev.userCode,
            "verification_url" to "${server.url}/trakt/activate", "expires_in" to 600, "interval" to dev.interval))
    }

    private fun deviceToken(c: Call) {
        // The device code alone is enough here; Trakt also requires client_id and client_secret on
        // this call.
        val dev = c.param("code")?.let(devices::get) ?: return c.json(404, obj("error" to "invalid device code"))
        val now = nowMs()
        synchronized(dev) {
            when {
                dev.used -> return c.json(409, obj("error" to "already used"))
                dev.expiresAt <= now -> return c.json(410, obj("error" to "expired"))
                now - dev.lastPoll < dev.interval * 1000L - 1000L -> { dev.lastPoll = now; return c.json(429, obj("error" to "slow down")) }
            }
            dev.lastPoll = now
            val user = dev.approved ?: return c.json(400, obj("error" to "authorization_pending"))
            dev.used = true
            c.json(200, issue(user))
        }
    }

    private fun issue(user: User): JsonObject {
        val access = randomToken(32)
        val refresh = randomToken(32)
        val expiresIn = 90L * 24 * 3600
        tokens[access] = Token(user, nowMs() + expiresIn * 1000)
        refreshTokens[refresh] = user
        return obj("access_token" to access, "token_type" to "bearer", "expires_in" to expiresIn, "refresh_token" to refresh,
            "scope" to "public", "created_at" to nowMs() / 1000)
    }

    private fun refresh(c: Call) {
        // Only the refresh token is checked, so client_id, client_secret, redirect_uri and
        // grant_type are ignored, unlike Trakt, which validates them; the token is removed, so
        // each one works once.
        val user = c.param("refresh_token")?.let(refreshTokens::remove)
            ?: return c.json(401, obj("error" to "invalid_grant", "error_description" to "The provided authorization grant is invalid, expired, revoked, does not match the redirection URI used in the authorization request, or was issued to another client."))
        c.json(200, issue(user))
    }

    private fun activationPage(c: Call) {
        if (c.method == "POST") {
            val user = users.firstOrNull { it.username == c.param("username") && it.data.str("password") == c.param("password") }
                ?: return c.html(401, "Trakt", "<p>Wrong username or password.</p>")
            if (!approve(c.param("code") ?: "", user.username)) return c.html(404, "Trakt", "<p>Unknown or expired code.</p>")
            return c.html(200, "Trakt", "<p>Device connected to ${esc(user.username)}.</p>")
        }
        c.html(200, "Trakt", formHtml("Enter the code shown on your TV.", "/trakt/activate", listOf("code" to c.q("code"), "username" to null, "password" to null)))
    }

    /** The signed-in user of the request, or null after answering 401. */
    private fun user(c: Call): User? {
        val t = c.bearer?.let(tokens::get)?.takeIf { it.expiresAt > nowMs() }
        if (t == null) c.json(401, obj("error" to "invalid token"))
        return t?.user
    }

    // ── objects ─────────────────────────────────────────────────────────────

    private fun traktId(o: JsonObject) = o.int("id")!! - 900_000
    private fun slug(o: JsonObject) = d.title(o).lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')
    private fun movieJson(m: JsonObject) = obj("title" to m.str("title"), "year" to d.year(m),
        "ids" to obj("trakt" to traktId(m), "slug" to slug(m), "imdb" to m.str("imdb_id"), "tmdb" to m.int("id")))
    private fun showJson(s: JsonObject) = obj("title" to s.str("name"), "year" to d.year(s),
        "ids" to obj("trakt" to traktId(s), "slug" to slug(s), "tvdb" to s.int("id")!! - 920_000 + 380_000, "imdb" to s.str("imdb_id"), "tmdb" to s.int("id")))
    private fun episodeJson(e: Episode) = obj("season" to e.season, "number" to e.number, "title" to e.name,
        "ids" to obj("trakt" to e.id - 900_000_000, "tvdb" to null, "imdb" to null, "tmdb" to e.id))
    private fun userJson(u: User) = obj("username" to u.username, "private" to false, "name" to u.data.str("name"), "vip" to false,
        "vip_ep" to false, "ids" to obj("slug" to u.username), "joined_at" to iso(u.joined), "location" to null, "about" to null,
        "gender" to null, "age" to null, "images" to obj("avatar" to obj("full" to "${server.url}/tmdb-image/t/p/w185/u-${u.username}-profile.png")))

    private fun matchIds(ids: JsonObject?, o: JsonObject): Boolean = ids != null && (
        ids.int("tmdb") == o.int("id") || ids.int("trakt") == traktId(o) ||
            (ids.str("imdb") != null && ids.str("imdb") == o.str("imdb_id")) || (ids.str("slug") != null && ids.str("slug") == slug(o)))
    private fun findMovie(ids: JsonObject?) = d.movies.firstOrNull { matchIds(ids, it) }
    private fun findShow(ids: JsonObject?) = d.shows.firstOrNull { matchIds(ids, it) }
    private fun findEpisode(ids: JsonObject?) = ids?.int("tmdb")?.let(d::episodeById) ?: ids?.int("trakt")?.let { d.episodeById(it + 900_000_000) }
    private fun findShowByPathId(id: String) = d.shows.firstOrNull { id == traktId(it).toString() || id == slug(it) || id == it.str("imdb_id") || id == it.int("id").toString() }

    private fun media(movie: JsonObject?, ep: Episode?): Array<Pair<String, Any?>> =
        if (movie != null) arrayOf("type" to "movie", "movie" to movieJson(movie))
        else arrayOf("type" to "episode", "episode" to episodeJson(ep!!), "show" to showJson(ep.show))

    private fun Call.pagedJson(all: List<JsonObject>, always: Boolean) {
        if (!always && q("page") == null && q("limit") == null) return json(200, all)
        val page = qInt("page", 1).coerceAtLeast(1)
        val limit = qInt("limit", 10).coerceAtLeast(1)
        json(200, all.page(page, limit), mapOf(
            "X-Pagination-Page" to "$page", "X-Pagination-Limit" to "$limit",
            "X-Pagination-Page-Count" to "${maxOf(1, (all.size + limit - 1) / limit)}", "X-Pagination-Item-Count" to "${all.size}",
        ))
    }

    private fun Call.between(at: Long) =
        (parseTime(q("start_at"))?.let { at >= it } ?: true) && (parseTime(q("end_at"))?.let { at <= it } ?: true)

    /** The account's collection (data/accounts.json) of [type], as sync/collection lists it. */
    private fun collection(u: User, type: String): List<JsonObject> = u.data.objs("collection").mapNotNull { c ->
        val at = iso(parseTime(c.str("collected")) ?: d.startedAt)
        // Shows are listed without seasons or episodes, while Trakt's show collection includes
        // them.
        if (type == "movies") d.movie(c.int("movie"))?.let { obj("collected_at" to at, "updated_at" to at, "movie" to movieJson(it)) }
        else d.show(c.int("show"))?.let { obj("last_collected_at" to at, "last_updated_at" to at, "show" to showJson(it)) }
    }

    // ── history and watched ─────────────────────────────────────────────────

    private fun history(c: Call, type: String?, id: String?) {
        val u = user(c) ?: return
        val list = synchronized(u) { u.history.toList() }.filter { h ->
            when (type) {
                null -> true
                "movies" -> h.movie != null && (id == null || traktId(h.movie).toString() == id)
                "shows" -> h.ep != null && (id == null || traktId(h.ep.show).toString() == id)
                "episodes" -> h.ep != null && (id == null || (h.ep.id - 900_000_000).toString() == id)
                else -> false
            } && c.between(h.at)
        }.sortedByDescending { it.at }
        c.pagedJson(list.map { h -> obj("id" to h.id, "watched_at" to iso(h.at), "action" to h.action, *media(h.movie, h.ep)) }, always = true)
    }

    /** The episodes one `shows` entry of a sync body names, each with its own watched_at. */
    private fun selectEpisodes(entry: JsonObject, show: JsonObject): List<Pair<Episode, String?>> {
        val eps = d.episodes[show.int("id")].orEmpty()
        if (!entry.has("seasons")) return eps.filter { it.aired(d.today) }.map { it to entry.str("watched_at") }
        return entry.objs("seasons").flatMap { season ->
            val n = season.int("number")
            val at = season.str("watched_at") ?: entry.str("watched_at")
            if (!season.has("episodes")) eps.filter { it.season == n && it.aired(d.today) }.map { it to at }
            else season.objs("episodes").mapNotNull { e -> eps.firstOrNull { it.season == n && it.number == e.int("number") }?.let { it to (e.str("watched_at") ?: at) } }
        }
    }

    private fun watchedAt(value: String?, releaseDate: String?) =
        (if (value == "released") parseTime(releaseDate) else parseTime(value)) ?: nowMs()

    private fun addHistory(u: User, body: JsonObject): JsonObject {
        var movies = 0
        var episodes = 0
        val missing = mutableMapOf("movies" to mutableListOf<JsonObject>(), "shows" to mutableListOf(), "seasons" to mutableListOf(), "episodes" to mutableListOf(), "people" to mutableListOf())
        body.objs("movies").forEach { m ->
            val movie = findMovie(m.objOrNull("ids")) ?: return@forEach run { missing.getValue("movies") += m }
            u.history += Hist(ids.incrementAndGet(), watchedAt(m.str("watched_at"), d.date(movie)), movie, null, "watch"); movies++
        }
        body.objs("shows").forEach { s ->
            val show = findShow(s.objOrNull("ids")) ?: return@forEach run { missing.getValue("shows") += s }
            selectEpisodes(s, show).forEach { (ep, at) -> u.history += Hist(ids.incrementAndGet(), watchedAt(at, ep.airDate), null, ep, "watch"); episodes++ }
        }
        body.objs("episodes").forEach { e ->
            val ep = findEpisode(e.objOrNull("ids")) ?: return@forEach run { missing.getValue("episodes") += e }
            u.history += Hist(ids.incrementAndGet(), watchedAt(e.str("watched_at"), ep.airDate), null, ep, "watch"); episodes++
        }
        if (movies > 0) u.touch("movies.watched_at")
        if (episodes > 0) u.touch("episodes.watched_at")
        return obj("added" to obj("movies" to movies, "episodes" to episodes), "not_found" to missing)
    }

    private fun removeHistory(u: User, body: JsonObject): JsonObject {
        val before = u.history.toList()
        val ids = body.arr("ids").map { it.asLong }.toSet()
        val movies = body.objs("movies").mapNotNull { findMovie(it.objOrNull("ids")) }.map { it.int("id") }.toSet()
        val eps = body.objs("shows").flatMap { s -> findShow(s.objOrNull("ids"))?.let { selectEpisodes(s, it).map { p -> p.first.id } }.orEmpty() }.toSet() +
            body.objs("episodes").mapNotNull { findEpisode(it.objOrNull("ids"))?.id }
        u.history.removeIf { it.id in ids || (it.movie != null && it.movie.int("id") in movies) || (it.ep != null && it.ep.id in eps) }
        val removed = before - u.history.toSet()
        if (removed.any { it.movie != null }) u.touch("movies.watched_at")
        if (removed.any { it.ep != null }) u.touch("episodes.watched_at")
        // Apart from ids, the not_found lists are always empty here, even for movies, shows or
        // episodes that matched nothing; Trakt lists the items it could not find.
        return obj("deleted" to obj("movies" to removed.count { it.movie != null }, "episodes" to removed.count { it.ep != null }),
            "not_found" to obj("movies" to emptyList<Any>(), "shows" to emptyList<Any>(), "seasons" to emptyList<Any>(),
                "episodes" to emptyList<Any>(), "ids" to ids.filter { id -> before.none { it.id == id } }))
    }

    private fun watched(c: Call, type: String) {
        val u = user(c) ?: return
        val history = synchronized(u) { u.history.toList() }
        when (type) {
            "movies" -> c.json(200, history.filter { it.movie != null }.groupBy { it.movie!!.int("id") }.values
                .sortedByDescending { g -> g.maxOf { it.at } }.map { g ->
                    obj("plays" to g.size, "last_watched_at" to iso(g.maxOf { it.at }), "last_updated_at" to iso(g.maxOf { it.at }), "movie" to movieJson(g[0].movie!!))
                })
            "shows" -> c.json(200, history.filter { it.ep != null }.groupBy { it.ep!!.showId }.values
                .sortedByDescending { g -> g.maxOf { it.at } }.map { g ->
                    val o = obj("plays" to g.size, "last_watched_at" to iso(g.maxOf { it.at }), "last_updated_at" to iso(g.maxOf { it.at }),
                        "reset_at" to null, "show" to showJson(g[0].ep!!.show))
                    if (c.q("extended") != "noseasons") o.add("seasons", toJson(g.groupBy { it.ep!!.season }.toSortedMap().map { (n, se) ->
                        obj("number" to n, "episodes" to se.groupBy { it.ep!!.number }.toSortedMap().map { (e, plays) ->
                            obj("number" to e, "plays" to plays.size, "last_watched_at" to iso(plays.maxOf { it.at }))
                        })
                    }))
                    o
                })
            else -> c.json(404, obj("error" to "not found"))
        }
    }

    // ── playback and scrobble ───────────────────────────────────────────────

    private fun playback(c: Call, type: String?) {
        val u = user(c) ?: return
        val list = synchronized(u) { u.playback.toList() }.filter { p ->
            when (type) { null -> true; "movies" -> p.movie != null; "episodes" -> p.ep != null; else -> false } && c.between(p.pausedAt)
        }.sortedByDescending { it.pausedAt }
        c.pagedJson(list.map { p -> obj("progress" to p.progress, "paused_at" to iso(p.pausedAt), "id" to p.id, *media(p.movie, p.ep)) }, always = false)
    }

    private fun scrobble(c: Call, action: String) {
        val u = user(c) ?: return
        val body = c.jsonObj()
        val movie = findMovie(body.objOrNull("movie")?.objOrNull("ids"))
        val ep = if (movie != null) null else body.objOrNull("episode")?.let { e ->
            findEpisode(e.objOrNull("ids")) ?: findShow(body.objOrNull("show")?.objOrNull("ids"))?.let { s ->
                d.episode(s.int("id")!!, e.int("season") ?: -1, e.int("number") ?: -1)
            }
        }
        if (movie == null && ep == null) return c.json(404, obj("error" to "not found"))
        val progress = (body.dbl("progress") ?: 0.0).coerceIn(0.0, 100.0)
        val key = if (movie != null) "movies" else "episodes"
        val done = synchronized(u) {
            fun same(p: Play) = (movie != null && p.movie?.int("id") == movie.int("id")) || (ep != null && p.ep?.id == ep.id)
            u.watching = if (action == "start") Play(0, progress, nowMs(), movie, ep) else null
            when (action) {
                "start" -> "start"
                "pause", "stop" -> if (action == "stop" && progress >= 80.0) {
                    u.playback.removeIf(::same)
                    u.history += Hist(ids.incrementAndGet(), nowMs(), movie, ep, "scrobble")
                    u.touch("$key.watched_at")
                    "scrobble"
                } else {
                    val p = u.playback.firstOrNull(::same) ?: Play(ids.incrementAndGet(), progress, nowMs(), movie, ep).also { u.playback += it }
                    p.progress = progress; p.pausedAt = nowMs()
                    u.touch("$key.paused_at")
                    "pause"
                }
                else -> null
            }
        } ?: return c.json(404, obj("error" to "not found"))
        val o = obj("id" to ids.incrementAndGet(), "action" to done, "progress" to progress,
            "sharing" to obj("twitter" to false, "mastodon" to false, "tumblr" to false))
        if (movie != null) o.add("movie", movieJson(movie)) else { o.add("episode", episodeJson(ep!!)); o.add("show", showJson(ep.show)) }
        c.json(201, o)
    }

    // ── progress, activities, lists ─────────────────────────────────────────

    private fun progress(c: Call, id: String) {
        val u = user(c) ?: return
        val show = findShowByPathId(id) ?: return c.json(404, obj("error" to "not found"))
        val specials = c.q("specials") == "true"
        val eps = d.episodes[show.int("id")].orEmpty().filter { it.aired(d.today) && (specials || it.season > 0) }
        val seen = HashMap<Int, Long>()
        synchronized(u) { u.history.toList() }.forEach { h -> h.ep?.takeIf { it.showId == show.int("id") }?.let { seen[it.id] = maxOf(seen[it.id] ?: 0L, h.at) } }
        val last = eps.filter { it.id in seen }.maxByOrNull { seen.getValue(it.id) }
        val next = (last?.let { l -> eps.dropWhile { it.id != l.id }.drop(1).firstOrNull { it.id !in seen } } ?: eps.firstOrNull { it.id !in seen })
        c.json(200, obj(
            "aired" to eps.size, "completed" to eps.count { it.id in seen },
            "last_watched_at" to seen.values.maxOrNull()?.let(::iso), "reset_at" to null,
            "seasons" to eps.groupBy { it.season }.toSortedMap().map { (n, se) ->
                obj("number" to n, "title" to null, "aired" to se.size, "completed" to se.count { it.id in seen },
                    "episodes" to se.map { obj("number" to it.number, "completed" to (it.id in seen), "last_watched_at" to seen[it.id]?.let(::iso)) })
            },
            "hidden_seasons" to emptyList<Any>(),
            "next_episode" to next?.let(::episodeJson), "last_episode" to last?.let(::episodeJson),
        ))
    }

    private fun lastActivities(u: User): JsonObject = synchronized(u) {
        fun at(key: String) = iso(u.activity[key] ?: u.joined)
        fun group(name: String, vararg keys: String) = name to obj(*keys.map { it to at("$name.$it") }.toTypedArray())
        obj(
            "all" to iso(maxOf(u.joined, u.activity.values.maxOrNull() ?: 0L)),
            group("movies", "watched_at", "collected_at", "rated_at", "watchlisted_at", "favorited_at", "recommendations_at", "commented_at", "paused_at", "hidden_at"),
            group("episodes", "watched_at", "collected_at", "rated_at", "watchlisted_at", "commented_at", "paused_at"),
            group("shows", "rated_at", "watchlisted_at", "favorited_at", "recommendations_at", "commented_at", "hidden_at"),
            group("seasons", "rated_at", "watchlisted_at", "commented_at", "hidden_at"),
            group("comments", "liked_at", "blocked_at"),
            group("lists", "liked_at", "updated_at", "commented_at"),
            group("watchlist", "updated_at"), group("favorites", "updated_at"),
            group("account", "settings_at", "followed_at", "following_at", "pending_at", "requested_at"),
            group("saved_filters", "updated_at"), group("notes", "updated_at"),
        )
    }

    /** Lists of every user whose name holds each word of [query] (Trakt's list search). */
    private fun searchLists(query: String): List<JsonObject> {
        val words = query.lowercase().split(' ').filter { it.isNotBlank() }
        if (words.isEmpty()) return emptyList()
        return users.flatMap { u -> u.data.objs("lists").map { u to it } }
            .filter { (_, l) -> words.all { w -> w in l.str("name").orEmpty().lowercase() } }
            .map { (u, l) ->
                obj("type" to "list", "score" to 1.0, "list" to obj(
                    "name" to l.str("name"), "description" to "", "privacy" to "public", "item_count" to l.objs("items").size, "likes" to 0,
                    "ids" to obj("trakt" to l.long("id"), "slug" to l.str("slug")),
                    "user" to obj("username" to u.username, "ids" to obj("slug" to u.username)),
                ))
            }
    }

    private fun listItems(c: Call, userId: String, listId: String, type: String?) {
        val owner = (if (userId == "me") user(c) ?: return else users.firstOrNull { it.username == userId })
            ?: return c.json(404, obj("error" to "not found"))
        val list = owner.data.objs("lists").firstOrNull { it.str("slug") == listId || it.str("id") == listId }
            ?: return c.json(404, obj("error" to "not found"))
        val types = type?.split(',')?.map { it.trim().removeSuffix("s") }
        val items = list.objs("items").mapIndexedNotNull { i, item ->
            val movie = d.movie(item.int("movie"))
            val show = d.show(item.int("show"))
            val kind = if (movie != null) "movie" else if (show != null) "show" else return@mapIndexedNotNull null
            if (types != null && kind !in types) return@mapIndexedNotNull null
            obj("rank" to i + 1, "id" to (list.long("id") ?: 0L) * 100 + i, "listed_at" to iso(owner.joined), "notes" to null,
                "type" to kind, kind to if (movie != null) movieJson(movie) else showJson(show!!))
        }
        c.pagedJson(items, always = false)
    }
}
