// Stand-in for an IPTV provider (served at the server root, as an Xtream-style panel does):
// /get.php (M3U), /xmltv.php, /player_api.php (account, live/vod/series lists and infos, short EPG),
// /live, /movie, /series and /timeshift media, /timeshift.php; a plain playlist and guide
// (/playlist.m3u, /guide.xml[.gz], streams at /channel/{id}); the media files (/media/...) and
// channel logos (/logos/...). Channels come from data/playlist.json, VOD from data/catalog.json,
// panel accounts from data/accounts.json; the media are the few seconds under data/media.
package com.solnovex.standin

import com.google.gson.JsonObject
import java.net.URLEncoder
import java.nio.charset.StandardCharsets.UTF_8
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64

internal class IptvPanel(private val server: StandInServer) {
    private val d = server.data
    private val base get() = server.url
    private val accounts = d.accounts.objs("iptv")

    fun account(user: String?, pass: String?) = accounts.firstOrNull { it.str("username") == user && it.str("password") == pass }
    private fun expiresAt(a: JsonObject) = parseTime(a.str("exp")) ?: Long.MAX_VALUE
    fun status(a: JsonObject) = when {
        a.str("status") != "Active" -> a.str("status") ?: "Disabled"
        expiresAt(a) < nowMs() -> "Expired"
        else -> "Active"
    }

    private val routes = Routes().apply {
        get("get.php") { m3u(this) }
        get("xmltv.php") {
            val a = account(q("username"), q("password")) ?: return@get text(401, "")
            text(200, guideXml(d.channels.filter { it.str("tvg_id") != null && status(a) == "Active" }), "application/xml; charset=utf-8")
        }
        any("player_api.php") { playerApi(this) }
        get("live/{u}/{p}/{file}") { p -> xtreamMedia(this, p, "live") }
        get("movie/{u}/{p}/{file}") { p -> xtreamMedia(this, p, "movie") }
        get("series/{u}/{p}/{file}") { p -> xtreamMedia(this, p, "series") }
        get("timeshift/{u}/{p}/{minutes}/{start}/{file}") { p ->
            watcher(this, p["u"], p["p"]) ?: return@get
            archive(this, p.getValue("file").substringBefore('.').toIntOrNull(), parseStart(p.getValue("start")), p.getValue("file").substringAfter('.', "ts"))
        }
        get("timeshift.php") { timeshiftPhp(this) }
        get("streaming/timeshift.php") { timeshiftPhp(this) }
        get("playlist.m3u") { text(200, plainPlaylist(), "audio/x-mpegurl; charset=utf-8") }
        get("guide.xml") { text(200, guideXml(d.channels), "application/xml; charset=utf-8") }
        get("guide.xml.gz") { send(200, gzip(guideXml(d.channels).toByteArray(UTF_8)), "application/gzip") }
        get("channel/{file}") { p -> channelStream(this, p.getValue("file")) }
        get("media/live/{n}.ts") { p -> sendRanged(d.bytes("media/hls/seg${(p.getValue("n").toLongOrNull() ?: 0L) % 2}.ts"), TS) }
        get("media/hls/index.m3u8") { text(200, vodHls(), HLS) }
        get("media/{file...}") { p -> media(this, p.getValue("file")) }
        get("logos/{name}.png") { p -> send(200, placeholderPng("logo-" + p["name"], 160, 90), "image/png") }
    }

    fun handle(c: Call, path: String) {
        if (!routes.dispatch(c, path)) c.text(404, "Not found")
    }

    // ── media ───────────────────────────────────────────────────────────────

    private fun media(c: Call, file: String) {
        if (".." in file) return c.text(404, "Not found")
        val f = d.file("media/$file").takeIf { it.isFile } ?: d.file("subtitles/$file").takeIf { it.isFile } ?: return c.text(404, "Not found")
        val type = when (f.extension) { "mp4" -> "video/mp4"; "ts" -> TS; "m3u8" -> HLS; "srt" -> "application/x-subrip"; "vtt" -> "text/vtt"; else -> "application/octet-stream" }
        c.sendRanged(d.bytes(f.relativeTo(d.dir).path.replace('\\', '/')), type)
    }

    /** The 4 s clip as a finished HLS playlist with absolute segment URLs. */
    private fun vodHls() = String(d.bytes("media/hls/index.m3u8"), UTF_8).lines()
        .joinToString("\n") { if (it.endsWith(".ts")) "$base/media/hls/$it" else it }

    /** A live sliding window of 2 s segments over the two clip halves, moving with the clock. */
    private fun liveHls(): String {
        val now = nowMs() / 2000
        val first = now - 2
        return buildString {
            append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:$first\n")
            append("#EXT-X-DISCONTINUITY-SEQUENCE:${first / 2}\n")
            for (k in first..now) {
                if (k != first && k % 2 == 0L) append("#EXT-X-DISCONTINUITY\n")
                append("#EXTINF:2.000,\n$base/media/live/$k.ts\n")
            }
        }
    }

    /**
     * Every live, movie, series and archive request is answered from the same few files, picked
     * only by extension (an HLS playlist, sample.mp4 for mp4 and mkv, sample.ts otherwise), unlike
     * an Xtream-style panel, which serves the stream of the requested channel, movie or episode.
     */
    private fun play(c: Call, ext: String, live: Boolean) = when (ext) {
        "m3u8" -> c.text(200, if (live) liveHls() else vodHls(), HLS)
        "mp4", "mkv" -> c.sendRanged(d.bytes("media/sample.mp4"), "video/mp4")
        else -> c.sendRanged(d.bytes("media/sample.ts"), TS)
    }

    /** The panel account that may watch, or null after answering 401/403. */
    private fun watcher(c: Call, user: String?, pass: String?): JsonObject? {
        val a = account(user, pass) ?: return null.also { c.text(401, "Unauthorized") }
        if (status(a) != "Active") return null.also { c.text(403, "Account ${status(a).lowercase()}") }
        return a
    }

    private fun xtreamMedia(c: Call, p: Params, kind: String) {
        watcher(c, p["u"], p["p"]) ?: return
        val file = p.getValue("file")
        val id = file.substringBefore('.').toIntOrNull()
        val ext = file.substringAfter('.', if (kind == "live") "ts" else "mp4")
        val exists = when (kind) {
            "live" -> d.channel(id) != null
            "movie" -> movieByStream(id)?.let(d::released) == true
            else -> id?.let(d::episodeById)?.aired(d.today) == true
        }
        if (!exists) return c.text(404, "Not found")
        play(c, ext, live = kind == "live")
    }

    private val startFormats = listOf("yyyy-MM-dd:HH-mm-ss", "yyyy-MM-dd:HH-mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd-HH-mm")
        .map { DateTimeFormatter.ofPattern(it) }

    private fun parseStart(s: String): Long? = s.toLongOrNull()?.takeIf { s.length >= 9 }?.let { it * 1000 }
        ?: startFormats.firstNotNullOfOrNull { f -> runCatching { LocalDateTime.parse(s, f).toInstant(ZoneOffset.UTC).toEpochMilli() }.getOrNull() }

    /** Plays the archive of channel [id] from [start] when it lies inside the channel's catch-up days. */
    private fun archive(c: Call, id: Int?, startMs: Long?, ext: String) {
        val ch = d.channel(id) ?: return c.text(404, "Not found")
        val days = ch.int("catchup_days") ?: 0
        val now = nowMs()
        if (days <= 0 || startMs == null || startMs > now || startMs < now - days * 86_400_000L) return c.text(404, "No archive")
        play(c, ext, live = false)
    }

    private fun timeshiftPhp(c: Call) {
        watcher(c, c.q("username"), c.q("password")) ?: return
        archive(c, (c.q("stream") ?: c.q("stream_id"))?.substringBefore('.')?.toIntOrNull(), parseStart(c.q("start") ?: ""), "ts")
    }

    private fun channelStream(c: Call, file: String) {
        val id = file.substringBefore('.').toIntOrNull()
        val ext = file.substringAfter('.', "ts")
        if (d.channel(id) == null) return c.text(404, "Not found")
        val start = (c.q("utc") ?: c.q("start"))?.toLongOrNull()
        if (start != null) return archive(c, id, start * 1000, ext)
        play(c, ext, live = true)
    }

    // ── playlists and guide ─────────────────────────────────────────────────

    private fun enc(s: String) = URLEncoder.encode(s, UTF_8).replace("+", "%20")
    private fun logo(ch: JsonObject) = "$base/logos/${ch.str("tvg_id") ?: "ch${ch.int("id")}"}.png"
    private fun attr(name: String, value: Any?) = " $name=\"${value.toString().replace("\"", "'")}\""

    private fun guideXml(channels: List<JsonObject>): String {
        val (from, to) = d.guideWindow()
        val listed = channels.filter { it.str("tvg_id") != null }
        return xmltv(listed.map { Triple(it.str("tvg_id")!!, listOf(it.str("name")!!), logo(it)) },
            listed.flatMap { d.programmes(it.str("guide"), it.str("tvg_id")!!, from, to) })
    }

    private fun plainPlaylist(): String = buildString {
        append("#EXTM3U url-tvg=\"$base/guide.xml\" x-tvg-url=\"$base/guide.xml\"\n")
        for (ch in d.channels) {
            val id = ch.int("id")
            val days = ch.int("catchup_days") ?: 0
            append("#EXTINF:-1").append(attr("tvg-id", ch.str("tvg_id") ?: "")).append(attr("tvg-name", ch.str("name")))
                .append(attr("tvg-logo", logo(ch))).append(attr("group-title", ch.str("group")))
            val mode = ch.str("catchup")
            if (mode != null && days > 0) {
                append(attr("catchup", mode)).append(attr("catchup-days", days))
                when (mode) {
                    "default" -> append(attr("catchup-source", "$base/channel/$id.m3u8?utc={utc}&lutc={lutc}"))
                    "append" -> append(attr("catchup-source", "?utc={utc}&lutc={lutc}"))
                }
            }
            append(",").append(ch.str("name")).append("\n$base/channel/$id.m3u8\n")
        }
    }

    private fun m3u(c: Call) {
        val user = c.q("username")
        val pass = c.q("password")
        val a = watcher(c, user, pass) ?: return
        val plus = c.q("type") == "m3u_plus"
        val ext = if (c.q("output") == "m3u8" || c.q("output") == "hls") "m3u8" else "ts"
        val u = enc(a.str("username")!!)
        val p = enc(a.str("password")!!)
        val text = buildString {
            append("#EXTM3U\n")
            fun entry(name: String, url: String, vararg attrs: Pair<String, Any?>) {
                append("#EXTINF:-1")
                if (plus) attrs.forEach { (k, v) -> append(attr(k, v ?: "")) }
                append(",").append(name).append("\n").append(url).append("\n")
            }
            for (ch in d.channels) {
                val id = ch.int("id")
                val days = ch.int("catchup_days") ?: 0
                val archive = if (days > 0) arrayOf<Pair<String, Any?>>("catchup" to "default", "catchup-days" to days,
                    "catchup-source" to "$base/timeshift/$u/$p/{duration}/{Y}-{m}-{d}:{H}-{M}/$id.ts") else emptyArray()
                entry(ch.str("name")!!, "$base/live/$u/$p/$id.$ext", "tvg-id" to ch.str("tvg_id"), "tvg-name" to ch.str("name"),
                    "tvg-logo" to logo(ch), "group-title" to ch.str("group"), *archive)
            }
            for (m in d.movies.filter(d::released)) {
                entry("${m.str("title")} (${d.year(m)})", "$base/movie/$u/$p/${streamId(m)}.mp4", "tvg-id" to "", "tvg-name" to m.str("title"),
                    "tvg-logo" to d.imageUrl(base, d.image(m, "poster")), "group-title" to vodCategory(m).second)
            }
            for (s in d.shows) for (e in d.episodes[s.int("id")].orEmpty().filter { it.aired(d.today) }) {
                val name = "%s S%02dE%02d".format(s.str("name"), e.season, e.number)
                entry(name, "$base/series/$u/$p/${e.id}.mp4", "tvg-id" to "", "tvg-name" to name,
                    "tvg-logo" to d.imageUrl(base, d.image(s, "poster")), "group-title" to vodCategory(s).second)
            }
        }
        c.text(200, text, "audio/x-mpegurl; charset=utf-8")
    }

    // ── player_api.php ──────────────────────────────────────────────────────

    private fun streamId(m: JsonObject) = m.int("id")!! - 910_000 + 2000
    private fun movieByStream(id: Int?) = id?.let { d.movie(it % 10_000 - 2000 + 910_000) }

    /** The account's "vod_languages"; one null (no language) for the others. */
    private fun langs(a: JsonObject): List<String?> = a.arr("vod_languages").map { it.asString }.ifEmpty { listOf(null) }

    /** A genre category as a language's copy lists it ("EN - Drama", id + 100000 per language). */
    private fun langCategory(li: Int, lang: String?, cat: Pair<String, String>) =
        if (lang == null) cat else "${cat.first.toInt() + li * 100_000}" to "$lang - ${cat.second}"

    /**
     * The movie list: each movie once, or, for an account with "vod_languages", once per language
     * in that language's categories, as such panels list them ("EN - Title (year)", stream id +
     * 10000 per language).
     */
    private fun vodList(a: JsonObject, movies: List<JsonObject>): List<JsonObject> = langs(a).flatMapIndexed { li, lang ->
        movies.mapIndexed { i, m ->
            vodStream(li * movies.size + i, m).apply {
                if (lang == null) return@apply
                val cat = langCategory(li, lang, vodCategory(m)).first
                addProperty("name", "$lang - ${get("name").asString}")
                addProperty("stream_id", streamId(m) + li * 10_000)
                addProperty("category_id", cat)
                add("category_ids", com.google.gson.JsonArray().apply { add(cat.toInt()) })
            }
        }
    }
    private fun seriesId(s: JsonObject) = s.int("id")!! - 920_000 + 3000
    private fun showBySeriesId(id: Int?) = id?.let { d.show(it - 3000 + 920_000) }
    private fun vodCategory(o: JsonObject): Pair<String, String> =
        o.ints("genres").first().let { it.toString() to (d.genreName(it, d.isShow(o)) ?: "Other") }
    private fun liveGroups() = d.channels.mapNotNull { it.str("group") }.distinct()
    private fun secs(date: String?) = ((parseTime(date) ?: 0L) / 1000).toString()
    private fun b64(s: String) = Base64.getEncoder().encodeToString(s.toByteArray(UTF_8))
    private val epgTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)

    /**
     * "active_cons" is always "0" here, and no route checks "max_connections", unlike an
     * Xtream-style panel, which counts the account's open connections.
     */
    private fun userInfo(a: JsonObject) = obj(
        "username" to a.str("username"), "password" to a.str("password"), "message" to "Stand-in panel",
        "auth" to 1, "status" to status(a), "exp_date" to (expiresAt(a) / 1000).toString(),
        "is_trial" to if (a.bool("trial")) "1" else "0", "active_cons" to "0",
        "created_at" to secs(a.str("created")), "max_connections" to (a.int("max_connections") ?: 1).toString(),
        "allowed_output_formats" to listOf("m3u8", "ts"),
    )

    private fun serverInfo() = obj(
        "url" to "127.0.0.1", "port" to server.port.toString(), "https_port" to "", "server_protocol" to "http",
        "rtmp_port" to "", "timezone" to "UTC", "timestamp_now" to nowMs() / 1000, "time_now" to epgTime.format(java.time.Instant.now()),
    )

    private fun liveStream(i: Int, ch: JsonObject): JsonObject {
        val cat = (liveGroups().indexOf(ch.str("group")) + 1).toString()
        val days = ch.int("catchup_days") ?: 0
        return obj(
            "num" to i + 1, "name" to ch.str("name"), "stream_type" to "live", "stream_id" to ch.int("id"), "stream_icon" to logo(ch),
            "epg_channel_id" to ch.str("tvg_id"), "added" to secs(d.today.minusDays(200).toString()), "is_adult" to 0,
            "category_id" to cat, "category_ids" to listOf(cat.toInt()), "custom_sid" to "",
            "tv_archive" to if (days > 0) 1 else 0, "direct_source" to "", "tv_archive_duration" to days,
        )
    }

    private fun vodStream(i: Int, m: JsonObject): JsonObject {
        val (cat, _) = vodCategory(m)
        return obj(
            "num" to i + 1, "name" to "${m.str("title")} (${d.year(m)})", "title" to m.str("title"), "year" to d.year(m).toString(),
            "stream_type" to "movie", "stream_id" to streamId(m), "stream_icon" to d.imageUrl(base, d.image(m, "poster")),
            "rating" to m.dbl("vote_average").toString(), "rating_5based" to (m.dbl("vote_average") ?: 0.0) / 2,
            "tmdb" to m.int("id").toString(), "added" to secs(d.date(m)), "is_adult" to 0, "category_id" to cat,
            "category_ids" to listOf(cat.toInt()), "container_extension" to "mp4", "custom_sid" to null, "direct_source" to "",
        )
    }

    private fun people(o: JsonObject, key: String, job: String? = null) = o.arr(key).mapNotNull { e ->
        val a = e.asJsonArray
        if (job != null && a[1].asString != job) null else d.person(a[0].asInt)?.str("name")
    }.distinct().joinToString(", ")

    private fun seriesInfo(i: Int, s: JsonObject): JsonObject {
        val (cat, _) = vodCategory(s)
        val last = d.episodes[s.int("id")].orEmpty().lastOrNull { it.aired(d.today) }?.airDate ?: d.date(s)
        return obj(
            "num" to i + 1, "name" to s.str("name"), "title" to s.str("name"), "year" to d.year(s).toString(),
            "series_id" to seriesId(s), "cover" to d.imageUrl(base, d.image(s, "poster")), "plot" to s.str("overview"),
            "cast" to people(s, "cast"), "director" to people(s, "crew", "Director"), "genre" to d.genreNames(s).joinToString(", "),
            "release_date" to d.date(s), "releaseDate" to d.date(s), "last_modified" to secs(last),
            "rating" to s.dbl("vote_average").toString(), "rating_5based" to (s.dbl("vote_average") ?: 0.0) / 2,
            "backdrop_path" to listOf(d.imageUrl(base, d.image(s, "backdrop"), "w1280")), "youtube_trailer" to "standin-${s.int("id")}",
            "tmdb" to s.int("id").toString(), "episode_run_time" to s.int("runtime").toString(), "category_id" to cat,
            "category_ids" to listOf(cat.toInt()),
        )
    }

    private fun listing(ch: JsonObject, p: Programme, now: Long): JsonObject {
        val days = ch.int("catchup_days") ?: 0
        return obj(
            "id" to "${ch.int("id")}${p.start / 1000}", "epg_id" to ch.int("id").toString(), "title" to b64(p.title), "lang" to "en",
            "start" to epgTime.format(java.time.Instant.ofEpochMilli(p.start)), "end" to epgTime.format(java.time.Instant.ofEpochMilli(p.stop)),
            "description" to b64(p.desc), "channel_id" to ch.str("tvg_id"), "start_timestamp" to (p.start / 1000).toString(),
            "stop_timestamp" to (p.stop / 1000).toString(), "stream_id" to ch.int("id").toString(),
            "now_playing" to if (p.start <= now && now < p.stop) 1 else 0,
            "has_archive" to if (days > 0 && p.stop <= now && p.start >= now - days * 86_400_000L) 1 else 0,
        )
    }

    private fun playerApi(c: Call) {
        val a = account(c.param("username"), c.param("password")) ?: return c.json(200, obj("user_info" to obj("auth" to 0)))
        val action = c.param("action")
        if (action.isNullOrEmpty()) return c.json(200, obj("user_info" to userInfo(a), "server_info" to serverInfo()))
        if (status(a) != "Active") return c.json(200, emptyList<Any>())
        val category = c.q("category_id")
        val released = d.movies.filter(d::released)
        when (action) {
            "get_live_categories" -> c.json(200, liveGroups().mapIndexed { i, g -> obj("category_id" to "${i + 1}", "category_name" to g, "parent_id" to 0) })
            "get_live_streams" -> c.json(200, d.channels.mapIndexed { i, ch -> liveStream(i, ch) }.filter { category == null || it.str("category_id") == category })
            "get_vod_categories" -> c.json(200, langs(a).flatMapIndexed { li, lang -> released.map { langCategory(li, lang, vodCategory(it)) } }.distinct().map { (id, name) -> obj("category_id" to id, "category_name" to name, "parent_id" to 0) })
            "get_vod_streams" -> c.json(200, vodList(a, released).filter { category == null || it.str("category_id") == category })
            "get_series_categories" -> c.json(200, d.shows.map(::vodCategory).distinct().map { (id, name) -> obj("category_id" to id, "category_name" to name, "parent_id" to 0) })
            "get_series" -> c.json(200, d.shows.mapIndexed(::seriesInfo).filter { category == null || it.str("category_id") == category })
            "get_vod_info" -> {
                val m = movieByStream(c.q("vod_id")?.toIntOrNull())?.takeIf(d::released) ?: return c.json(200, obj("info" to emptyList<Any>(), "movie_data" to emptyList<Any>()))
                val runtime = m.int("runtime") ?: 0
                c.json(200, obj(
                    "info" to obj(
                        "tmdb_id" to m.int("id"), "name" to m.str("title"), "o_name" to (m.str("original_title") ?: m.str("title")),
                        "cover_big" to d.imageUrl(base, d.image(m, "poster")), "movie_image" to d.imageUrl(base, d.image(m, "poster")),
                        "release_date" to m.str("release_date"), "releasedate" to m.str("release_date"), "episode_run_time" to runtime,
                        "youtube_trailer" to "standin-${m.int("id")}", "director" to people(m, "crew", "Director"), "actors" to people(m, "cast"),
                        "cast" to people(m, "cast"), "description" to m.str("overview"), "plot" to m.str("overview"), "age" to m.str("cert"),
                        "country" to "", "genre" to d.genreNames(m).joinToString(", "),
                        "backdrop_path" to listOf(d.imageUrl(base, d.image(m, "backdrop"), "w1280")),
                        "duration_secs" to runtime * 60, "duration" to "%02d:%02d:00".format(runtime / 60, runtime % 60),
                        "rating" to m.dbl("vote_average").toString(),
                    ),
                    "movie_data" to vodStream(0, m).copyWith("num" to null),
                ))
            }
            "get_series_info" -> {
                val s = showBySeriesId(c.q("series_id")?.toIntOrNull()) ?: return c.json(200, obj("seasons" to emptyList<Any>(), "info" to emptyList<Any>(), "episodes" to emptyList<Any>()))
                val eps = d.episodes[s.int("id")].orEmpty().filter { it.aired(d.today) }
                c.json(200, obj(
                    "seasons" to s.objs("seasons").map { se ->
                        val n = se.int("season_number")!!
                        obj("air_date" to se.str("air_date"), "episode_count" to eps.count { it.season == n }, "id" to s.int("id")!! * 100 + n,
                            "name" to "Season $n", "overview" to "", "season_number" to n, "vote_average" to s.dbl("vote_average"),
                            "cover" to d.imageUrl(base, "/s${s.int("id")}-$n-poster.png"), "cover_big" to d.imageUrl(base, "/s${s.int("id")}-$n-poster.png"))
                    },
                    "info" to seriesInfo(0, s).copyWith("num" to null),
                    "episodes" to eps.groupBy { it.season.toString() }.mapValues { (_, list) ->
                        list.map { e ->
                            obj("id" to e.id.toString(), "episode_num" to e.number,
                                "title" to "%s - S%02dE%02d - %s".format(s.str("name"), e.season, e.number, e.name),
                                "container_extension" to "mp4", "custom_sid" to "", "added" to secs(e.airDate), "season" to e.season,
                                "direct_source" to "", "info" to obj("tmdb_id" to e.id, "releasedate" to e.airDate, "plot" to e.overview,
                                    "duration_secs" to e.runtime * 60, "duration" to "00:%02d:00".format(e.runtime),
                                    "movie_image" to d.imageUrl(base, "/e${e.id}-still.png"), "rating" to s.dbl("vote_average"), "season" to e.season, "name" to e.name))
                        }
                    },
                ))
            }
            "get_short_epg", "get_simple_data_table" -> {
                val ch = d.channel(c.q("stream_id")?.toIntOrNull()) ?: return c.json(200, obj("epg_listings" to emptyList<Any>()))
                val now = nowMs()
                val listings = if (action == "get_short_epg") {
                    d.programmes(ch.str("guide"), ch.str("tvg_id") ?: "", now, now + 86_400_000L).take(c.qInt("limit", 4))
                } else {
                    val (from, to) = d.guideWindow(now)
                    d.programmes(ch.str("guide"), ch.str("tvg_id") ?: "", from, to)
                }
                c.json(200, obj("epg_listings" to listings.map { listing(ch, it, now) }))
            }
            else -> c.json(200, emptyList<Any>())
        }
    }

    private companion object {
        const val TS = "video/mp2t"
        const val HLS = "application/vnd.apple.mpegurl"
    }
}
