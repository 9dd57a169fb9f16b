package com.solnovex.iptv.data.repository

import kotlin.random.Random
import okhttp3.Request

// ── Aday ping süresi ─────────────────────────────────────────────────

private fun NetworkSpeedTestRepository.buildPingRequest(candidate: Candidate): Request =
    Request.Builder()
        .url(candidate.base + candidate.ping + "?r=" + Random.nextInt())
        .header("Cache-Control", "no-store")
        .get()
        .build()

/** Adayın ping yolunu tek istekle ölçer; başarısızsa ms değeri null. */
private suspend fun NetworkSpeedTestRepository.timeCandidate(
    candidate: Candidate,
): Pair<Candidate, Double?> {
    // The random r parameter and no-store header keep caches from answering, so the time reflects
    // the server.
    val ms = timedRequest(buildPingRequest(candidate), probeClient)
    return candidate to ms
}
