/*
 * Tracks one load session in the shared IptvLoadStatus flow. It keeps two bars: IPTV first, then
 * EPG. Nested begin/end calls are counted, so only the outermost pair resets and finishes the
 * status. Free-form progress messages are sorted by keyword onto one of the bars. Once EPG work
 * starts, the IPTV bar is marked done and later IPTV messages are dropped. Percentages only ever
 * rise and stay at 99 or below until a successful end or startEpg sets 100. configureEpg belongs
 * after begin, because begin resets the shares it sets.
 */
package com.solnovex.iptv.data.repository

import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class LoadTracker(private val flow: MutableStateFlow<IptvLoadStatus>) {
    /**
     * Nesting count of begin calls. Only the change from zero in begin and back to zero in end
     * touches the state.
     */
    private val depth = AtomicInteger(0)
    /**
     * When set, IPTV messages are ignored and cachingNow targets the EPG bar. Begin sets it
     * already when no IPTV bar is shown.
     */
    @Volatile private var epgStarted = false
    @Volatile private var autoBase = 0
    @Volatile private var providerShare = 100

    fun begin(iptvShown: Boolean, epgExpected: Boolean) {
        if (depth.getAndIncrement() != 0) return
        epgStarted = !iptvShown
        providerShare = 100
        autoBase = 0
        flow.value = IptvLoadStatus(
            active = true,
            iptvShown = iptvShown,
            iptvStage = LoadStage.CONNECTING,
            epgShown = epgExpected || !iptvShown,
        )
    }

    fun configureEpg(providerPresent: Boolean, autoEnabled: Boolean) {
        // With both provider and auto EPG, provider progress fills 0–40 and auto fills 40–99.
        // Otherwise provider progress alone spans the whole bar.
        providerShare = if (providerPresent && autoEnabled) 40 else 100
        autoBase = if (!providerPresent) 0 else 40
    }

    fun progress(message: String, percent: Int?) {
        val msg = message.lowercase()
        // Must precede the "epg" test, or these messages would be routed onto the EPG bar.
        if (msg.contains("no epg")) return
        if (msg.contains("epg")) providerEpg(msg, percent) else iptv(msg, percent)
    }

    fun isBusy(): Boolean = depth.get() > 0

    private fun iptv(msg: String, percent: Int?) {
        if (epgStarted) return
        val stage = when {
            // Keyword order decides ties: a message containing both "cach" and "download" counts
            // as caching.
            msg.contains("cach") -> LoadStage.CACHING
            msg.contains("pars") || msg.contains("finaliz") -> LoadStage.PARSING
            msg.contains("download") || msg.contains("loading") -> LoadStage.DOWNLOADING
            msg.contains("connect") || msg.contains("detected") ||
                msg.contains("retry") || msg.contains("starting") -> LoadStage.CONNECTING
            else -> null
        }
        // A null percent keeps the current value. Capping at 99 leaves 100 to startEpg and end.
        flow.update { s ->
            s.copy(
                iptvStage = stage ?: s.iptvStage,
                iptvPercent = max(s.iptvPercent, (percent ?: s.iptvPercent).coerceIn(0, 99)),
            )
        }
    }

    private fun providerEpg(msg: String, percent: Int?) {
        startEpg()
        val stage = when {
            msg.contains("cach") -> LoadStage.CACHING
            msg.contains("pars") -> LoadStage.PARSING
            else -> LoadStage.DOWNLOADING
        }
        // Provider progress between 90 and 98 is mapped onto the provider's share of the EPG bar
        val frac = if (stage == LoadStage.CACHING) 1.0
        else ((percent ?: 90) - 90).coerceIn(0, 8) / 8.0
        // For example, percent 94 with share 40 gives frac 0.5 and pct 20. CACHING jumps straight
        // to the full share.
        val pct = (frac * providerShare).toInt().coerceAtMost(99)
        flow.update { s ->
            s.copy(epgShown = true, epgStage = stage, epgPercent = max(s.epgPercent, pct))
        }
    }

    fun autoEpg(stage: LoadStage, percent: Int) {
        startEpg()
        // Multiplies before the integer division. For example, autoBase 40 and percent 50 give 40
        // + 60*50/100 = 70.
        val pct = (autoBase + (100 - autoBase) * percent.coerceIn(0, 100) / 100)
            .coerceAtMost(99)
        flow.update { s ->
            s.copy(epgShown = true, epgStage = stage, epgPercent = max(s.epgPercent, pct))
        }
    }

    fun cachingNow() {
        // Caching is credited to whichever bar is currently active.
        if (epgStarted) {
            flow.update { s ->
                s.copy(
                    epgStage = LoadStage.CACHING,
                    epgPercent = max(s.epgPercent, 95),
                )
            }
        } else {
            flow.update { s ->
                s.copy(
                    iptvStage = LoadStage.CACHING,
                    iptvPercent = max(s.iptvPercent, 97),
                )
            }
        }
    }

    private fun startEpg() {
        // Only the first EPG event completes the IPTV bar.
        if (!epgStarted) {
            epgStarted = true
            flow.update { s ->
                if (s.iptvShown) {
                    s.copy(iptvStage = LoadStage.DONE, iptvPercent = 100)
                } else s
            }
        }
    }

    fun end(success: Boolean) {
        if (depth.decrementAndGet() > 0) return
        // Clamps depth back to zero if end was called more times than begin.
        depth.set(0)
        // On failure, only active is cleared, so stages and percents show where loading stopped.
        flow.update { s ->
            if (!success) s.copy(active = false)
            else s.copy(
                active = false,
                iptvStage = if (s.iptvShown) LoadStage.DONE else s.iptvStage,
                iptvPercent = if (s.iptvShown) 100 else s.iptvPercent,
                epgStage = if (s.epgShown) LoadStage.DONE else s.epgStage,
                epgPercent = if (s.epgShown) 100 else s.epgPercent,
            )
        }
    }
}
