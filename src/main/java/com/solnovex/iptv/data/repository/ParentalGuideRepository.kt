package com.solnovex.iptv.data.repository

import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.data.model.ParentalCategory
import com.solnovex.iptv.data.model.ParentalGuideLogic
import com.solnovex.iptv.data.model.ParentalWarning
import com.solnovex.iptv.data.model.SeverityVote
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Fetches the community age-rating votes for a title from the tiffara API.
 *
 * An in-memory map keyed by the IMDb id caches both hits AND misses (as an empty list) for the
 * life of the process.
 */
@Singleton
class ParentalGuideRepository @Inject constructor() {
    private val client = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .build()

    /** imdbId -> warnings. Present even when the title has no guide data (empty list). */
    private val cache = HashMap<String, List<ParentalWarning>>()
    private val mutex = Mutex()

    /**
     * Returns the guide warnings for [imdbValue], or [] when unavailable. Any failure (no
     * network, HTTP error, empty response, parse error) degrades to an empty list.
     */
    suspend fun warningsFor(imdbValue: String?): List<ParentalWarning> {
        // An id that cannot be extracted returns empty at once and is never cached.
        val imdbId = ParentalGuideLogic.extractImdbId(imdbValue) ?: return emptyList()

        // The lock is released before the fetch, so concurrent calls for the same id may each
        // fetch; the later write wins.
        mutex.withLock { cache[imdbId] }?.let { return it }

        // execute() blocks, so the call runs on the IO dispatcher.
        val warnings = withContext(Dispatchers.IO) {
            // Also catches JSON parse exceptions thrown from parse.
            runCatching {
                val request = Request.Builder()
                    .url("$BASE_URL/titles/$imdbId/parentsGuide")
                    .header("Accept", "application/json")
                    .build()
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return@use emptyList<ParentalWarning>()
                    val body = response.body?.string().orEmpty()
                    if (body.isBlank()) return@use emptyList<ParentalWarning>()
                    parse(JSONObject(body))
                }
            }.getOrDefault(emptyList())
        }

        // Failures are cached as an empty list too, so a transient error is not retried while the
        // process lives.
        mutex.withLock { cache[imdbId] = warnings }
        return warnings
    }

    /** Maps the tiffara payload to warnings, dropping unknown categories and malformed entries. */
    private fun parse(root: JSONObject): List<ParentalWarning> {
        val guide = root.optJSONArray("parentsGuide") ?: return emptyList()
        val votesByCategory = HashMap<ParentalCategory, List<SeverityVote>>()
        for (i in 0 until guide.length()) {
            val entry = guide.optJSONObject(i) ?: continue
            val category = ParentalGuideLogic.categoryFor(entry.optString("category")) ?: continue
            val breakdowns = entry.optJSONArray("severityBreakdowns") ?: continue
            val votes = ArrayList<SeverityVote>(breakdowns.length())
            for (j in 0 until breakdowns.length()) {
                val vote = breakdowns.optJSONObject(j) ?: continue
                // A missing level becomes "" and a missing count becomes 0.
                votes.add(SeverityVote(vote.optString("severityLevel"), vote.optInt("voteCount")))
            }
            // If a category appears twice, the later entry replaces the earlier.
            votesByCategory[category] = votes
        }
        return ParentalGuideLogic.warnings(votesByCategory)
    }

    companion object {
        private val BASE_URL = BuildConfig.PARENTAL_GUIDE_BASE_URL
    }
}
