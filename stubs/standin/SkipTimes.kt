// Stand-in for the player's skip-time services, from data/skip-times.json: IntroDB (GET
// /introdb/segments?imdb_id&season&episode: an episode's intro and recap in ms), ARM (GET
// /arm/api/v2/imdb?id=: the anime ids mapped to an IMDb id, one entry per season) and AniSkip (GET
// /aniskip/v2/skip-times/{malId}/{episode}?types[]=…&episodeLength=: the asked types' intervals in
// seconds). An episode without times answers 404, as the services do.
package com.solnovex.standin

internal class SkipTimes(server: StandInServer) {
    private val data = server.data.read("skip-times.json")

    fun handle(c: Call, p: String) {
        when {
            p == "/introdb/segments" -> introDb(c)
            p == "/arm/api/v2/imdb" -> c.q("id")?.let { id -> c.json(200, data.objs("arm").filter { it.str("imdb") == id }) }
                ?: c.json(400, obj("error" to "id is required"))
            p.startsWith("/aniskip/v2/skip-times/") -> aniSkip(c, p.removePrefix("/aniskip/v2/skip-times/").split('/'))
        }
    }

    private fun introDb(c: Call) {
        val season = c.q("season")?.toIntOrNull()
        val episode = c.q("episode")?.toIntOrNull()
        val row = data.objs("introdb").firstOrNull { it.str("imdb_id") == c.q("imdb_id") && it.int("season") == season && it.int("episode") == episode }
            ?: return c.json(404, obj("error" to "No segments found"))
        fun segment(type: String) = row.arr(type).takeIf { it.size() == 2 }?.let { obj("start_ms" to it[0].asLong, "end_ms" to it[1].asLong) }
        c.json(200, obj("imdb_id" to row.str("imdb_id"), "season" to season, "episode" to episode, "intro" to segment("intro"), "recap" to segment("recap")))
    }

    private fun aniSkip(c: Call, parts: List<String>) {
        val malId = parts.getOrNull(0)?.toIntOrNull()
        val episode = parts.getOrNull(1)?.toIntOrNull()
        val types = c.query["types[]"].orEmpty()
        if (malId == null || episode == null || types.isEmpty()) {
            return c.json(400, obj("statusCode" to 400, "message" to "Invalid parameters", "found" to false, "results" to emptyList<Any>()))
        }
        val row = data.objs("aniskip").firstOrNull { it.int("mal_id") == malId && it.int("episode") == episode }
        val results = types.distinct().mapNotNull { type ->
            val times = row?.arr(type)?.takeIf { it.size() == 2 } ?: return@mapNotNull null
            obj("interval" to obj("startTime" to times[0].asDouble, "endTime" to times[1].asDouble), "skipType" to type,
                "skipId" to "$malId-$episode-$type", "episodeLength" to (row.dbl("length") ?: 0.0))
        }
        val found = results.isNotEmpty()
        c.json(if (found) 200 else 404, obj("found" to found, "results" to results, "message" to if (found) "Successfully found skip times" else "No skip times found", "statusCode" to if (found) 200 else 404))
    }
}
