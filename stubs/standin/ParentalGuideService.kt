// Stand-in for the community parents-guide API (served under /parental-guide/): GET
// titles/{imdbId}/parentsGuide gives, per category, the severity votes the catalog keeps for the
// title ("parents_guide" in data/catalog.json), most voted first; unknown titles get 404.
package com.solnovex.standin

internal class ParentalGuideService(private val server: StandInServer) {
    private val d = server.data

    private val routes = Routes().apply {
        get("titles/{id}/parentsGuide") { p ->
            val title = d.byImdb(p.getValue("id")) ?: return@get json(404, obj("error" to "title not found"))
            val guide = title.objOrNull("parents_guide") ?: obj()
            json(200, obj("id" to p.getValue("id"), "parentsGuide" to guide.entrySet().map { (category, votes) ->
                obj("category" to category.uppercase(), "severityBreakdowns" to votes.asJsonObject.entrySet()
                    .sortedByDescending { it.value.asInt }
                    .map { (level, count) -> obj("severityLevel" to level, "voteCount" to count.asInt) })
            }))
        }
    }

    fun handle(c: Call, rest: String) {
        if (!routes.dispatch(c, rest)) c.json(404, obj("error" to "not found"))
    }
}
