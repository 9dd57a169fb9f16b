package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.Episode
import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.util.concurrent.CancellationException

/**
 * Otomatik-sonraki bölümün hedefini çözer: aynı sezonda `episode + 1`, yoksa
 * `season + 1`'in en küçük numaralı (>= 1) bölümü. `null` = oynatılacak bölüm yok,
 * sezon yüklenemedi, ya da hedefin yayın tarihi geçersiz veya henüz gelmemiş.
 * Bölüm listesi ve bugünün tarihi kurucudan verilir, böylece sınıf test edilebilir kalır.
 */
class NextEpisodeResolver(
    private val loadSeason: suspend (tmdbId: Int, season: Int) -> List<Episode>,
    private val today: () -> LocalDate = { LocalDate.now() },
) {
    /** Yükleme hatası `null` olur; iptal ise yayılmaya devam eder. */
    private suspend fun safeLoad(tmdbId: Int, season: Int): List<Episode>? =
        try {
            loadSeason(tmdbId, season)
        } catch (e: CancellationException) {
            // Rethrown so cancellation stops the coroutine instead of looking like an unloadable
            // season.
            throw e
        } catch (e: Exception) {
            null
        }

    suspend fun resolve(tmdbId: Int, season: Int, episode: Int): NextEpisodeTarget? {
        val current = safeLoad(tmdbId, season) ?: return null
        // If episode + 1 exists but has not aired, the result is null and the next season is not
        // tried. If episode + 1 is absent, season + 1 is tried even when later numbers exist.
        current.firstOrNull { it.seasonNumber == season && it.episodeNumber == episode + 1 }
            ?.let { return it.pickable() }
        val nextSeason = safeLoad(tmdbId, season + 1) ?: return null
        // Episode 0 is skipped. A season with episodes 0, 1 and 2 yields 1.
        val first = nextSeason.filter { it.episodeNumber >= 1 }.minByOrNull { it.episodeNumber }
            ?: return null
        return first.pickable()
    }

    private fun Episode.pickable(): NextEpisodeTarget? {
        val aired = try {
            // airDate must be ISO yyyy-MM-dd; a blank or other format yields null.
            LocalDate.parse(airDate.trim())
        } catch (e: DateTimeParseException) {
            return null
        }
        // An episode airing today counts as aired.
        if (aired.isAfter(today())) return null
        return NextEpisodeTarget(seasonNumber, episodeNumber)
    }
}
