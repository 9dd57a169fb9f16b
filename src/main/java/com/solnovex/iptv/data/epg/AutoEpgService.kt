package com.solnovex.iptv.data.epg

import android.content.Context
import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvNowNext
import com.solnovex.iptv.data.repository.LoadStage
import com.solnovex.iptv.data.repository.RemoteFlags
import com.solnovex.iptv.util.IptvChannelClassifier
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Fills now/next for channels that have no EPG from the primary source,
 * using per-country EPG packs. A rerun for an unchanged channel set within
 * [MIN_RERUN_MS] is skipped unless forced.
 */
class AutoEpgService(
    context: Context,
    http: OkHttpClient,
    private val parsePack: (InputStream, List<IptvChannel>, Map<String, List<IptvChannel>>) -> Map<String, IptvNowNext>,
    private val hasData: (IptvNowNext?) -> Boolean,
) {
    private val client = EpgPackClient(context, http)
    private val storeFile = File(context.filesDir.resolve("epg_packs").apply { mkdirs() }, "auto_epg_results.json.gz")

    // In-memory results by channel id, loaded lazily from the store file once.
    private val results = ConcurrentHashMap<String, IptvNowNext>()
    @Volatile private var loadedFromDisk = false
    // Pack names cached by the names file's sha256.
    @Volatile private var namesCache: Pair<String, Map<String, List<String>>>? = null
    private val mutex = Mutex()
    @Volatile private var lastSignature: String = ""
    @Volatile private var lastRunAt: Long = 0L
    @Volatile private var everRan: Boolean = false

    fun hasRun(): Boolean {
        ensureLoaded()
        return everRan || results.isNotEmpty()
    }
    fun packsUsable(): Boolean = client.hasUsableIndex()

    /** Adds or updates one channel's entry in memory. */
    fun replace(channelId: String, value: IptvNowNext) { results[channelId] = value }
    /** Live view of the current results. */
    fun snapshot(): Map<String, IptvNowNext> { ensureLoaded(); return results }

    /**
     * Suggests countries whose packs best match the playlist's channel names;
     * empty when no index is available.
     */
    suspend fun suggest(channels: List<IptvChannel>): List<String> {
        val index = client.loadIndex() ?: return emptyList()
        val names = loadNames(index)
        val candidates = channels.filter { !EpgNames.isSeparator(it.name) && !EpgNames.isAdult(it.name, it.group) }
        if (candidates.isEmpty()) return emptyList()
        return EpgCountryVotes.choose(
            channels = candidates,
            nameCountries = names,
            available = index.countries.keys,
            hintOf = ::hintOf,
            fallback = null,
            budgetBytes = Long.MAX_VALUE, // no byte limit
        )
    }

    /**
     * One auto-EPG pass over the channels without EPG in [primary].
     * [selectedCountries] = null means automatic country voting, otherwise
     * exactly those packs are used. Skipped when the same channel set ran
     * within [MIN_RERUN_MS], unless [force].
     */
    suspend fun refresh(
        channels: List<IptvChannel>,
        primary: Map<String, IptvNowNext>,
        force: Boolean,
        selectedCountries: List<String>? = null,
        onProgress: (LoadStage, Int) -> Unit = { _, _ -> },
    ): AutoEpgRun = mutex.withLock {
        ensureLoaded()
        // A remotely disabled feature reports success with zero counts and keeps the existing
        // results.
        if (RemoteFlags.isDisabled("auto_epg")) return@withLock AutoEpgRun(true)
        val missing = channels.filter {
            !hasData(primary[it.id]) && !EpgNames.isSeparator(it.name) && !EpgNames.isAdult(it.name, it.group)
        }
        // Sorting makes the selection order irrelevant; a null selection and an empty one both
        // give an empty suffix.
        val signature = signatureOf(missing) + "|" + (selectedCountries?.sorted()?.joinToString(",") ?: "")
        val now = System.currentTimeMillis()
        // The signature covers the channels still lacking EPG and the manual country choice, so a
        // rerun within MIN_RERUN_MS is skipped only when both are unchanged.
        if (!force && signature == lastSignature && now - lastRunAt < MIN_RERUN_MS) {
            return@withLock AutoEpgRun(true, 0, 0, missing.size)
        }
        // With nothing missing, the stored results are cleared on disk as well, but everRan stays
        // as it was.
        if (missing.isEmpty()) {
            lastSignature = signature
            lastRunAt = now
            results.clear()
            withContext(Dispatchers.IO) { AutoEpgStore.write(storeFile, emptyMap()) }
            return@withLock AutoEpgRun(true)
        }
        onProgress(LoadStage.DOWNLOADING, 3)
        val index = client.loadIndex()
            ?: return@withLock AutoEpgRun(false, 0, 0, missing.size)
        val result = withContext(Dispatchers.IO) {
            compute(index, missing, selectedCountries, onProgress)
        }
        // Set only after a real pass; the early returns above leave it untouched.
        everRan = true
        lastSignature = signature
        lastRunAt = System.currentTimeMillis()
        result
    }

    private suspend fun compute(
        index: EpgIndex,
        missing: List<IptvChannel>,
        selectedCountries: List<String>?,
        onProgress: (LoadStage, Int) -> Unit,
    ): AutoEpgRun {
        var downloaded = 0
        onProgress(LoadStage.DOWNLOADING, 10)
        val namesBySlug = loadNames(index)
        onProgress(LoadStage.MATCHING, 20)
        val countryCodes = index.countries.keys
        // A manual selection fetches exactly those packs in vote order;
        // otherwise countries are chosen by voting, with the device
        // locale's country as a hint.
        val order = if (selectedCountries == null) {
            // An empty locale country gives no hint to the vote.
            val appLang = java.util.Locale.getDefault().country.takeIf { it.isNotBlank() }
                ?.let { normalizeCountry(it) }
            EpgCountryVotes.choose(
                channels = missing,
                nameCountries = namesBySlug,
                hintOf = ::hintOf,
                available = countryCodes,
                fallback = appLang,
                sizeOf = { code -> index.countries[code]?.bytes ?: 0L },
            )
        } else {
            EpgCountryVotes.order(
                selected = selectedCountries,
                votes = EpgCountryVotes.votes(missing, namesBySlug, countryCodes, ::hintOf),
                available = countryCodes,
            )
        }

        val applied = HashMap<String, IptvNowNext>()
        var pending = missing
        var totalMatched = 0
        val totalBudget = 65 // 20%..85% for downloads + matching
        // With 4 countries, each gets 65 / 4 = 16 points. Country i = 2 starts at 20 + 65 * 2 / 4
        // = 52, and its matching step reports 52 + 16 * 6 / 10 = 61.
        val perCountryBudget = totalBudget / order.size.coerceAtLeast(1)
        for ((i, code) in order.withIndex()) {
            // Each pass only sees channels no earlier pack has filled, so earlier countries in the
            // order win.
            if (pending.isEmpty()) break // everything already sourced
            val info = index.countries[code] ?: continue
            val base = 20 + (totalBudget * i / order.size)
            onProgress(LoadStage.DOWNLOADING, base)
            val packFile = client.fetch(info) ?: continue
            downloaded++
            val aliases = BufferedInputStream(FileInputStream(packFile), 8192).use { input ->
                BufferedReader(InputStreamReader(
                    GZIPInputStream(input),
                    Charsets.UTF_8,
                ), 8192).use { EpgPackReader.readChannels(it) }
            }
            onProgress(LoadStage.MATCHING, base + perCountryBudget * 6 / 10)
            val pairs = EpgMatcher.match(pending, aliases, code, ::hintOf)
            if (pairs.isNotEmpty()) {
                val matchedChs = pending.filter { pairs.containsKey(it.id) }
                // Keys are the matched pack ids, trimmed and lower-cased with Locale.US so the
                // device locale cannot change the casing.
                val wanted = HashMap<String, MutableList<IptvChannel>>()
                matchedChs.forEach { ch ->
                    pairs[ch.id]?.let { wanted.getOrPut(it.trim().lowercase(Locale.US)) { ArrayList() }.add(ch) }
                }
                // The pack is decompressed a second time, and parsePack is given only the matched
                // channels.
                val partial = BufferedInputStream(FileInputStream(packFile), 8192).use { input ->
                    GZIPInputStream(input).use { parsePack(it, matchedChs, wanted) }
                }
                // Entries without usable data are dropped, so those channels stay pending for
                // later packs.
                partial.forEach { (id, eh) -> if (hasData(eh)) applied[id] = eh }
                totalMatched += pairs.size
                // Already-sourced channels leave the next passes immediately.
                pending = pending.filter { it.id !in applied }
            }
        }
        onProgress(LoadStage.CACHING, 92)
        // When countries were chosen but every fetch failed, the previous results are kept instead
        // of being wiped.
        if (downloaded > 0 || order.isEmpty()) {
            // Replace the store with exactly this run's results, but only when
            // a pack was scanned or no country was chosen at all.
            results.clear()
            results.putAll(applied)
            AutoEpgStore.write(storeFile, results)
        }
        return AutoEpgRun(true, downloaded, applied.size, missing.size)
    }

    /**
     * Double-checked so the store file is read at most once, even when several threads call this
     * first.
     */
    private fun ensureLoaded() {
        if (loadedFromDisk) return
        synchronized(this) {
            if (loadedFromDisk) return
            results.putAll(AutoEpgStore.read(storeFile))
            loadedFromDisk = true
        }
    }

    private suspend fun loadNames(index: EpgIndex): Map<String, List<String>> {
        val cached = namesCache
        // Without a names entry in the index there is nothing to match against, so an empty map is
        // returned.
        val key = index.names?.sha256 ?: return emptyMap()
        if (cached?.first == key) return cached.second
        val names = index.names ?: return emptyMap()
        val file = client.fetch(names) ?: return emptyMap()
        // A read or decompression failure is not cached, so the next call tries again.
        val text = runCatching {
            BufferedInputStream(FileInputStream(file), 8192).use { input ->
                BufferedReader(InputStreamReader(
                    GZIPInputStream(input),
                    Charsets.UTF_8,
                ), 8192).use { it.readText() }
            }
        }.getOrNull() ?: return emptyMap()
        val map = EpgIndexParser.parseNames(text)
        namesCache = key to map
        return map
    }

    /** Country hint for a channel: an explicit hint first, else the classifier's country, normalized. */
    private fun hintOf(ch: IptvChannel): String? {
        EpgCountryHints.hint(ch)?.let { return it }
        IptvChannelClassifier.effectiveCountry(ch)?.let { return normalizeCountry(it) }
        return null
    }

    // Upper-cases a country code and maps "GB" to the "UK" code.
    private fun normalizeCountry(code: String): String {
        val c = code.uppercase()
        return if (c == "GB") "UK" else c
    }

    /**
     * Depends on id order, and the Int wraps on overflow. Example: one channel whose id hashes to
     * 5 gives 17 * 31 + 5 = 532, so "1:532".
     */
    private fun signatureOf(missing: List<IptvChannel>): String {
        var h = 17
        for (ch in missing) h = h * 31 + ch.id.hashCode()
        return "${missing.size}:$h"
    }

    /** Countries in the pack index with their pack sizes. */
    suspend fun availableCountries(): List<EpgCountryInfo> {
        val index = client.loadIndex() ?: return emptyList()
        return index.countries.entries
            .map { (code, info) -> EpgCountryInfo(code, info.bytes) }
    }

    companion object {
        /**
         * 20 minutes, which is 1,200,000 ms.
         */
        const val MIN_RERUN_MS = 20 * 60 * 1000L
    }
}
