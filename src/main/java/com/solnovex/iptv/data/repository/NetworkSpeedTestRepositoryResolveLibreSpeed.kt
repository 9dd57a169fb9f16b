/*
 * Picks a LibreSpeed server for the speed test. It fetches the server list as JSON on the IO
 * dispatcher and keeps up to 14 usable HTTPS entries. It then times all of them concurrently and
 * wraps the fastest reachable one in a GenericEndpoint, whose ping action builds a fresh uncached
 * request on every call.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.JsonElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.Request
import kotlin.random.Random

/**
 * Throws IllegalStateException via error() when the list is missing or unparsable, has no usable
 * entries, or no candidate answers.
 */
private suspend fun CoroutineScope.resolveLibreSpeed(repository: NetworkSpeedTestRepository):
    NetworkSpeedTestRepository.GenericEndpoint {
    val raw =
        withContext(Dispatchers.IO) {
            repository.fetchLibreSpeedList()
        } ?: error("librespeed list")
    // A parse failure and non-array JSON both become null and end in the same error as a missing
    // list.
    val elements = runCatching { repository.gson.fromJson(raw, JsonElement::class.java) }.getOrNull()
        ?.takeIf { it.isJsonArray }?.asJsonArray ?: error("librespeed list")
    // Entries lacking server, dlURL or ulURL are dropped, and only the first 14 survivors are
    // kept, which caps the parallel probes at 14.
    val candidates = elements.mapNotNull { element ->
        val obj = element.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
        var base = repository.string(obj, "server") ?: return@mapNotNull null
        val dl = repository.string(obj, "dlURL") ?: return@mapNotNull null
        val ul = repository.string(obj, "ulURL") ?: return@mapNotNull null
        // Without a pingURL, the upload path is pinged instead.
        val ping = repository.string(obj, "pingURL") ?: ul
        if (base.startsWith("//")) base = "https:$base"
        if (!base.startsWith("https://")) return@mapNotNull null
        // The slash is needed because paths are appended by plain string concatenation.
        if (!base.endsWith("/")) base = "$base/"
        Candidate(
            label = repository.string(obj, "name") ?: base.substringAfter("://").substringBefore('/'),
            base = base,
            dl = dl,
            ul = ul,
            ping = ping
        )
    }.take(14)
    if (candidates.isEmpty()) error("librespeed none")
    // Measure all candidates in parallel and keep the reachable one with the lowest ping.
    val timed =
        candidates.map { candidate ->
            async(Dispatchers.IO) { repository.measureCandidate(candidate) }
        }.map { it.await() }.filter { it.second != null }.minByOrNull { it.second!! }
    val (chosen, _) =
        timed ?: error("librespeed unreachable")
    // The download URL requests ckSize=100 with cors=true, and the upload URL is the base plus
    // ulURL.
    return NetworkSpeedTestRepository.GenericEndpoint(
        label = "LibreSpeed · ${chosen.label}",
        action = { repository.createPingRequest(chosen) },
        downloadUrls = listOf(chosen.base + chosen.dl + "?ckSize=100&cors=true"),
        uploadUrl = chosen.base + chosen.ul
    )
}

/**
 * The random r parameter and the no-store header keep each ping from being answered from a cache.
 */
private fun NetworkSpeedTestRepository.createPingRequest(candidate: Candidate): Request {
    return Request.Builder()
        .url(candidate.base + candidate.ping + "?r=" + Random.nextInt())
        .header("Cache-Control", "no-store")
        .get()
        .build()
}
