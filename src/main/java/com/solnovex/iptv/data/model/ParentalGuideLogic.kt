package com.solnovex.iptv.data.model

/**
 * Turns community parents-guide votes into warnings: per category the severity with the most
 * votes wins, and a category whose winner is "none" gives no warning.
 */
object ParentalGuideLogic {

    private val IMDB_ID = Regex("""tt\d+""")

    /** The IMDb id ("tt…") inside [value], e.g. from a plain id or a title URL; null if none. */
    fun extractImdbId(value: String?): String? =
        value?.let { IMDB_ID.find(it.lowercase())?.value }

    /** The category named by [raw] (case and surrounding space ignored); null when unknown. */
    fun categoryFor(raw: String): ParentalCategory? {
        val key = raw.trim().uppercase()
        return ParentalCategory.entries.firstOrNull { it.name == key }
    }

    /** One warning per category whose most-voted level is a severity; strongest first. */
    fun warnings(votes: Map<ParentalCategory, List<SeverityVote>>): List<ParentalWarning> =
        votes.mapNotNull { (category, list) ->
            val top = list.filter { it.votes > 0 }.maxByOrNull { it.votes } ?: return@mapNotNull null
            severityFor(top.level)?.let { ParentalWarning(category, it) }
        }.sortedWith(compareBy({ it.severity.ordinal }, { it.category.ordinal }))

    private fun severityFor(level: String): ParentalSeverity? {
        val key = level.trim().uppercase()
        return ParentalSeverity.entries.firstOrNull { it.name == key }
    }
}
