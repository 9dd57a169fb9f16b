/*
 * Runs one download or upload phase of a speed test, timing transfers of growing sizes from a plan
 * while a background coroutine pings under load. After each step, the shared state gets new
 * progress and the 90th-percentile speed. The result pairs that percentile with the median ping.
 */
package com.solnovex.iptv.data.repository

import java.util.Collections
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

private fun updateSpeedState(
    progressBase: Float,
    progressScale: Float,
    fraction: Float,
    upload: Boolean,
    samples: MutableList<Double>,
    state: SpeedTestState,
): SpeedTestState {
    // With a scale of 0.35, download fills progress 0.20–0.55 and upload fills 0.55–0.90; clamping
    // the fraction keeps progress inside that band.
    val progress = progressBase + fraction.coerceIn(0f, 1f) * progressScale
    val p90 = SpeedTestMath.percentile(samples, 0.9)
    return state.copy(
        progress = progress,
        downloadMbps = if (!upload) p90 else state.downloadMbps,
        uploadMbps = if (upload) p90 else state.uploadMbps,
    )
}

private suspend fun NetworkSpeedTestRepository.measureBandwidth(
    scope: CoroutineScope,
    upload: Boolean,
    pingMs: Double,
): Pair<Double, Double> {
    val pingSamples = Collections.synchronizedList(mutableListOf<Double>())
    // Pings are added from an IO thread, so the list is synchronized before it is copied for the
    // median.
    val pinger = scope.launch(Dispatchers.IO) { runPings(pingSamples) }
    val samples = mutableListOf<Double>()
    val plan = if (upload) NetworkSpeedTestRepository.UPLOAD_PLAN else NetworkSpeedTestRepository.DOWNLOAD_PLAN
    val testStart = System.nanoTime()
    val progressBase = if (upload) 0.55f else 0.20f
    val totalSteps = plan.sumOf { it.second }
    var steps = 0
    var peakMs = 0.0
    var timedOut = false
    try {
        for ((sizeBytes, repetitions) in plan) {
            for (index in 0 until repetitions) {
                scope.ensureActive()
                val elapsedMs = (System.nanoTime() - testStart) / 1_000_000
                // the whole phase is limited to 15 s
                if (elapsedMs > 15_000L) {
                    timedOut = true
                    break
                }
                steps += 1
                val record = if (upload) uploadOnce(sizeBytes, pingMs) else downloadOnce(sizeBytes)
                if (record != null) {
                    peakMs = maxOf(peakMs, record.second)
                    // Transfers under 10 ms still raise peakMs but give no speed sample.
                    if (record.second >= 10.0) {
                        SpeedTestMath.mbps(record.first, record.second)?.let { samples.add(it) }
                    }
                }
                // Progress follows steps or time, whichever is further along: 3 of 12 steps at
                // 6000 ms gives max(0.25, 0.4) = 0.4, so download progress is 0.34.
                val fraction = maxOf(steps.toFloat() / totalSteps, (elapsedMs.toFloat() / 15_000L).coerceAtMost(1f))
                update { state -> updateSpeedState(progressBase, 0.35f, fraction, upload, samples, state) }
            }
            // a single transfer taking a second or more ends the move to larger sizes
            if (timedOut || peakMs >= 1000.0) break
        }
    } catch (e: Throwable) {
        // The pinger is cancelled on failure too, and then the error is rethrown.
        pinger.cancel()
        throw e
    }
    pinger.cancel()
    return SpeedTestMath.percentile(samples, 0.9) to SpeedTestMath.median(pingSamples.toList())
}
