package com.solnovex.iptv.data.epg

import com.solnovex.iptv.data.model.IptvChannel

/**
 * Chooses which EPG country packs to fetch for a playlist (and orders a
 * manual selection).
 *
 * A channel whose name matches the index weights each of its candidate
 * countries at 1/rank, so a name listed under many countries spreads its
 * vote thinly, while the playlist's own country hint counts 2.
 *
 * Auto-pick takes the countries whose votes reach the bar (at least
 * [MIN_VOTES] and at least [MIN_SHARE] of the playlist's channels),
 * strongest first, capped by a pack-size budget ([AUTO_BUDGET_BYTES] by
 * default) and a pack count ([AUTO_MAX_PACKS] by default). A manual
 * selection keeps only [MANUAL_MAX_PACKS] as a sanity cap.
 */
object EpgCountryVotes {

    /** A country needs at least [MIN_VOTES] votes and at least [MIN_SHARE] of the channels to get in. */
    private const val MIN_VOTES = 3.0
    private const val MIN_SHARE = 0.004

    /**
     * Auto-pick caps: never more than 8 packs, never past ~20 MB of pack
     * files fetched, and the first (strongest) country always comes in.
     */
    private const val AUTO_MAX_PACKS = 8
    const val AUTO_BUDGET_BYTES = 20L * 1024 * 1024

    /** Only a sanity cap for manual selections. */
    private const val MANUAL_MAX_PACKS = 30

    /**
     * The packs to fetch for [channels], strongest first. Each country over
     * the bar is added while it still fits within [maxPacks] and
     * [budgetBytes]. Falls back to [fallback] when nothing reaches the bar
     * and it is available; empty otherwise.
     */
    fun choose(
        channels: List<IptvChannel>,
        nameCountries: Map<String, List<String>>,
        available: Set<String>,
        hintOf: (IptvChannel) -> String?,
        fallback: String?,
        sizeOf: (String) -> Long = { 0L },
        maxPacks: Int = AUTO_MAX_PACKS,
        budgetBytes: Long = AUTO_BUDGET_BYTES,
    ): List<String> {
        val votes = votes(channels, nameCountries, available, hintOf)
        // The bar rises with playlist size only above 750 channels: 1000 channels need 4.0 votes,
        // while 500 channels still need the floor of 3.0.
        val bar = maxOf(MIN_VOTES, channels.size * MIN_SHARE)
        val picked = buildList {
            var bytes = 0L
            // A pack that would overshoot the budget is skipped rather than ending the loop, so a
            // later, smaller pack can still get in.
            for ((iso2, _) in votes.entries
                .filter { it.value >= bar }
                .sortedByDescending { it.value }
            ) {
                // With the default sizeOf every cost is 0, so only maxPacks limits the pick.
                val cost = sizeOf(iso2)
                // The first pack always gets in, whatever its size.
                if (size < maxPacks && (isEmpty() || bytes + cost <= budgetBytes)) {
                    add(iso2)
                    bytes += cost
                }
            }
        }
        if (picked.isNotEmpty()) return picked
        // The fallback applies only when no country reaches the bar, and only if the index has a
        // pack for it.
        val fb = fallback?.uppercase()
        return if (fb != null && fb in available) listOf(fb) else emptyList()
    }

    /** The manual selection, sanitized and ordered by this playlist's votes. */
    fun order(
        selected: List<String>,
        votes: Map<String, Double>,
        available: Set<String>,
    ): List<String> = selected.map { it.uppercase() }.distinct()
        .filter { it in available }
        .sortedByDescending { votes[it] ?: 0.0 }
        .take(MANUAL_MAX_PACKS)

    /** Votes for every indexed country present in the playlist. */
    fun votes(
        channels: List<IptvChannel>,
        nameCountries: Map<String, List<String>>,
        available: Set<String>,
        hintOf: (IptvChannel) -> String?,
    ): Map<String, Double> {
        val votes = HashMap<String, Double>()
        for (channel in channels) {
            // The playlist's own declared country counts 2.
            hintOf(channel)?.uppercase()
                ?.takeIf { it in available }
                ?.let { votes[it] = (votes[it] ?: 0.0) + 2.0 }

            // The hint is already counted above, so a channel with no matching key still votes for
            // its hint country. Only the first key found in nameCountries is used.
            val countries = EpgMatcher.channelKeys(channel)
                .firstNotNullOfOrNull { nameCountries[it] }
                ?: continue
            // Rank weights: index 0 gives 1.0, index 1 gives 0.5, index 2 about 0.33. A country
            // missing from available is skipped but still uses up its rank.
            countries.forEachIndexed { index, iso2 ->
                if (iso2 in available) votes[iso2] = (votes[iso2] ?: 0.0) + 1.0 / (index + 1)
            }
        }
        return votes
    }
}
