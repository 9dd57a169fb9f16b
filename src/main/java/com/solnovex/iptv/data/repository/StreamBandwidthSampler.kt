package com.solnovex.iptv.data.repository

import java.util.Collections
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call

/**
 * Runs four workers for [durationMs], publishing the live rate and the progress
 * (mapped into [from]..[to]) every 250 ms, and returns the rate measured after the
 * warm-up mark. Returns null when an upload is asked for and the endpoint has no
 * upload URL.
 */
internal suspend fun CoroutineScope.sampleBandwidth(
    durationMs: Long,
    upload: Boolean,
    endpoint: NetworkSpeedTestRepository.GenericEndpoint,
    repository: NetworkSpeedTestRepository,
    from: Float,
    to: Float,
): Double? {
    val bytes = AtomicLong(0)
    // Shared with the workers; the final snapshot is taken under the list's lock.
    val calls = Collections.synchronizedList(mutableListOf<Call>())
    val start = System.nanoTime()
    // E.g. 10_000 ms puts the deadline 10_000_000_000 ns after start.
    val deadline = start + durationMs * 1_000_000L
    // Returns before any worker is launched, so nothing is left running.
    val urls = if (upload) listOf(endpoint.uploadUrl ?: return null) else endpoint.downloadUrls

    val workers = List(4) { worker ->
        launch(Dispatchers.IO) {
            streamWorker(worker, deadline, urls, upload, repository, calls, bytes)
        }
    }

    var markNs = start
    // -1 means no mark yet; a recorded mark is never negative because the byte count only grows.
    var markBytes = -1L
    var lastSampleNs = start
    var lastBytes = 0L
    while (System.nanoTime() < deadline) {
        delay(250)
        val now = System.nanoTime()
        val totalBytes = bytes.get()
        // Live rate covers only the bytes since the previous sample.
        val currentMbps = SpeedTestMath.mbps(totalBytes - lastBytes, (now - lastSampleNs) / 1_000_000.0)
        // Mark once 1.5 s have passed; the returned rate counts only what follows.
        if (markBytes < 0 && (now - start) / 1_000_000L >= 1500L) {
            markNs = now
            markBytes = totalBytes
        }
        // E.g. 5 s into a 10 s window with from 0.2 and to 0.6 gives 0.5, published as 0.4.
        val progress = (((now - start) / 1_000_000.0) / durationMs).toFloat().coerceIn(0f, 1f)
        repository.update { current ->
            current.copy(
                progress = (to - from) * progress + from,
                liveMbps = currentMbps,
                downloadedBytes = if (upload) current.downloadedBytes else totalBytes,
                uploadedBytes = if (upload) totalBytes else current.uploadedBytes,
            )
        }
        lastSampleNs = now
        lastBytes = totalBytes
    }
    val finalNs = System.nanoTime()
    val finalBytes = bytes.get()
    // Snapshot under the lock, then cancel the calls outside it.
    synchronized(calls) { calls.toList() }.forEach { it.cancel() }
    workers.forEach { it.cancel() }

    // Without a recorded mark the rate covers the whole window.
    val steadyStartNs = if (markBytes >= 0) markNs else start
    val steadyBytes = if (markBytes >= 0) finalBytes - markBytes else finalBytes
    return SpeedTestMath.mbps(steadyBytes, (finalNs - steadyStartNs) / 1_000_000.0)
}
