// Stand-in for MDBList's public list export (served under /mdblist/): GET
// /mdblist/lists/{user}/{list}/json gives the list's titles as MDBList does (id = TMDB id, rank,
// title, imdb_id, mediatype "movie"/"show", release_year). The lists are defined in
// data/mdblist.json by a filter over data/catalog.json (kind, genre, sort, size).
package com.solnovex.standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

internal class MdblistService(private val server: StandInServer) {
    private val d = server.data
    private val lists = JsonParser.parseString(File(d.dir, "mdblist.json").readText()).asJsonObject.objs("lists")

    private val routes = Routes().apply {
        get("lists/{user}/{list}/json") { p ->
            val list = lists.firstOrNull { it.str("user") == p["user"] && it.str("slug") == p["list"] }
                ?: return@get json(404, obj("error" to "List not found"))
            json(200, titles(list).mapIndexed { i, o -> row(i, o) })
        }
    }

    fun handle(c: Call, rest: String) {
        if (!routes.dispatch(c, rest)) c.json(404, obj("error" to "not found"))
    }

    private fun titles(list: JsonObject): List<JsonObject> {
        val pool = when (list.str("kind")) {
            "movie" -> d.movies
            "show" -> d.shows
            else -> d.movies + d.shows
        }.filter(d::released).filter { o -> list.int("genre")?.let { it in o.ints("genres") } ?: true }
        val sorted = when (list.str("sort")) {
            "rating" -> pool.sortedByDescending { it.dbl("vote_average") }
            "release" -> pool.sortedByDescending { d.date(it) }
            else -> pool.sortedByDescending { it.dbl("popularity") }
        }
        return sorted.take(list.int("size") ?: 20)
    }

    private fun row(i: Int, o: JsonObject) = obj(
        "id" to o.int("id"), "rank" to i + 1, "adult" to 0, "title" to d.title(o), "imdb_id" to o.str("imdb_id"),
        "tvdb_id" to null, "mediatype" to if (d.isShow(o)) "show" else "movie", "release_year" to d.year(o),
    )
}
