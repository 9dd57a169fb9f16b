// Stand-in for a Stremio-style add-on (served under /addon/): manifest.json, catalogs with the
// search / skip / genre extras, metas, streams that point at the server's own media, and
// subtitles (a small .srt; the MP4 stream carries a .vtt of its own). Titles come from data/catalog.json, the manifest from data/app.json.
package com.solnovex.standin

import com.google.gson.JsonObject
import java.text.Normalizer

internal class AddonService(private val server: StandInServer) {
    private val d = server.data
    private val spec = d.app.objOrNull("addon") ?: obj()
    private val base get() = server.url

    private val routes = Routes().apply {
        get("manifest.json") { json(200, manifest()) }
        get("catalog/{type}/{id}.json") { p -> catalog(this, p.getValue("type"), p.getValue("id"), emptyMap()) }
        get("catalog/{type}/{id}/{extra}.json") { p -> catalog(this, p.getValue("type"), p.getValue("id"), extras(p.getValue("extra"))) }
        get("meta/{type}/{id}.json") { p ->
            val item = find(p.getValue("type"), p.getValue("id").substringBefore(':'))
                ?: return@get json(404, obj("err" to "not found"))
            json(200, obj("meta" to meta(item)))
        }
        get("stream/{type}/{id}.json") { p -> json(200, obj("streams" to streams(p.getValue("type"), p.getValue("id")))) }
        get("subtitles/{type}/{id}.json") { p -> json(200, obj("subtitles" to subtitles(p.getValue("type"), p.getValue("id")))) }
        get("subtitles/{type}/{id}/{extra}.json") { p -> json(200, obj("subtitles" to subtitles(p.getValue("type"), p.getValue("id")))) }
    }

    fun handle(c: Call, rest: String) {
        if (!routes.dispatch(c, rest)) c.json(404, obj("err" to "not found"))
    }

    private fun pool(type: String) = when (type) { "movie" -> d.movies.filter(d::released); "series" -> d.shows.filter(d::released); else -> emptyList() }
    private fun extras(raw: String): Map<String, String> =
        raw.split('&').filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }

    private fun manifest() = obj(
        "id" to spec.str("id"), "version" to spec.str("version"), "name" to spec.str("name"), "description" to spec.str("description"),
        "logo" to "$base/logos/addon.png", "resources" to listOf("catalog", "meta", "stream", "subtitles"),
        "types" to listOf("movie", "series"), "idPrefixes" to listOf("tt", "tmdb:"),
        "catalogs" to spec.objs("catalogs").map { cat ->
            val genres = pool(cat.str("type")!!).flatMap(d::genreNames).distinct().sorted()
            obj("type" to cat.str("type"), "id" to cat.str("id"), "name" to cat.str("name"),
                "extra" to listOf(obj("name" to "search", "isRequired" to false), obj("name" to "skip", "isRequired" to false),
                    obj("name" to "genre", "isRequired" to false, "options" to genres)),
                "extraSupported" to listOf("search", "skip", "genre"))
        },
        "behaviorHints" to obj("configurable" to false, "configurationRequired" to false),
    )

    private fun norm(s: String?) = Normalizer.normalize(s ?: "", Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()

    private fun catalog(c: Call, type: String, id: String, extra: Map<String, String>) {
        val cat = spec.objs("catalogs").firstOrNull { it.str("type") == type && it.str("id") == id }
            ?: return c.json(404, obj("err" to "not found"))
        val search = extra["search"]?.let(::norm)?.trim()
        val genre = extra["genre"]
        val sorted = pool(type).filter { o ->
            (search.isNullOrEmpty() || search.split(' ').all { it in norm(d.title(o)) }) && (genre == null || genre in d.genreNames(o))
        }.sortedWith(if (cat.str("sort") == "release") compareByDescending { d.date(it) } else compareByDescending { it.dbl("popularity") })
        val size = spec.int("pageSize") ?: 100
        val skip = extra["skip"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        c.json(200, obj("metas" to sorted.drop(skip).take(size).map(::preview)))
    }

    private fun find(type: String, id: String): JsonObject? {
        val item = if (id.startsWith("tmdb:")) id.removePrefix("tmdb:").toIntOrNull()?.let { d.movie(it) ?: d.show(it) } else d.byImdb(id)
        return item?.takeIf { (type == "series") == d.isShow(it) }
    }

    private fun preview(o: JsonObject) = obj(
        "id" to o.str("imdb_id"), "type" to if (d.isShow(o)) "series" else "movie", "name" to d.title(o),
        "poster" to d.imageUrl(base, d.image(o, "poster")), "background" to d.imageUrl(base, d.image(o, "backdrop"), "w1280"),
        "logo" to d.imageUrl(base, d.image(o, "logo")), "description" to o.str("overview"),
        "releaseInfo" to if (d.isShow(o)) "${d.year(o)}-" else d.year(o).toString(), "imdbRating" to o.dbl("vote_average").toString(),
        "genres" to d.genreNames(o), "posterShape" to "poster",
    )

    private fun names(o: JsonObject, key: String, job: String?) = o.arr(key).mapNotNull { e ->
        val a = e.asJsonArray
        if (job != null && a[1].asString != job) null else d.person(a[0].asInt)?.str("name")
    }.distinct()

    private fun meta(o: JsonObject): JsonObject {
        val show = d.isShow(o)
        // The trailers entry names a made-up "standin-<id>" source, where a Stremio meta's trailer
        // source is a YouTube video id, so no trailer can be looked up from it.
        return preview(o).copyWith(
            "released" to "${d.date(o)}T00:00:00.000Z", "runtime" to "${o.int("runtime")} min",
            "cast" to names(o, "cast", null), "director" to names(o, "crew", "Director"), "writer" to names(o, "crew", "Screenplay"),
            "trailers" to listOf(obj("source" to "standin-${o.int("id")}", "type" to "Trailer")),
            "videos" to if (!show) emptyList() else d.episodes[o.int("id")].orEmpty().map { e ->
                obj("id" to "${o.str("imdb_id")}:${e.season}:${e.number}", "title" to e.name, "season" to e.season, "episode" to e.number,
                    "released" to "${e.airDate}T00:00:00.000Z", "thumbnail" to d.imageUrl(base, "/e${e.id}-still.png", "w300"),
                    "overview" to e.overview, "available" to e.aired(d.today))
            },
            "behaviorHints" to obj("defaultVideoId" to if (show) null else o.str("imdb_id"), "hasScheduledVideos" to show),
        )
    }

    /** The title and episode an id names ("tt…", "tt…:1:2", "tmdb:…"), if it can be played today. */
    private fun playable(type: String, id: String): Pair<JsonObject, Episode?>? {
        val parts = id.split(':')
        val (key, rest) = if (parts[0] == "tmdb") "tmdb:${parts.getOrNull(1)}" to parts.drop(2) else parts[0] to parts.drop(1)
        val item = find(type, key) ?: return null
        if (!d.isShow(item)) return item.takeIf(d::released)?.let { it to null }
        val ep = d.episode(item.int("id")!!, rest.getOrNull(0)?.toIntOrNull() ?: return null, rest.getOrNull(1)?.toIntOrNull() ?: return null)
        return ep?.takeIf { it.aired(d.today) }?.let { item to it }
    }

    /**
     * Stremio passes extras such as videoHash, videoSize and filename to the subtitles resource;
     * both subtitle routes ignore them, and every playable id gets the same English sample .srt.
     */
    private fun subtitles(type: String, id: String) = if (playable(type, id) == null) emptyList() else listOf(
        obj("id" to "standin-eng", "url" to "$base/media/sample.srt", "lang" to "eng"),
    )

    private fun streams(type: String, id: String): List<JsonObject> {
        val (item, ep) = playable(type, id) ?: return emptyList()
        val title = d.title(item) + (ep?.let { " S%02dE%02d".format(it.season, it.number) } ?: "")
        val group = "standin-${item.int("id")}"
        // Every playable title or aired episode gets the same two streams, the server's sample MP4
        // and HLS, unlike an add-on whose streams differ per title; only the title text,
        // bingeGroup and headers of the answer change with the id.
        return listOf(
            obj("name" to "Stand-in\n180p", "title" to "$title\nMP4 320x180", "url" to "$base/media/sample.mp4",
                "subtitles" to listOf(obj("id" to "standin-tur", "url" to "$base/media/sample.tr.vtt", "lang" to "tur")),
                "behaviorHints" to obj("bingeGroup" to "$group-mp4", "filename" to "sample.mp4", "videoSize" to d.bytes("media/sample.mp4").size)),
            obj("name" to "Stand-in\nHLS", "title" to "$title\nHLS 320x180", "url" to "$base/media/hls/index.m3u8",
                "behaviorHints" to obj("bingeGroup" to "$group-hls")),
        )
    }
}
