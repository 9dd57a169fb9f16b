/*
 * Runs one speed test by pushing a series of SpeedTestState changes through repository.update,
 * where each small helper returns a copy with a new phase, progress value or result. Local info is
 * read first, and the public-info fetch starts concurrently. On the Cloudflare path the test warms
 * up, takes 20 pings, awaits the public info, then measures download and upload using the ping
 * median. Any other provider hands the pending public-info fetch to measureGeneric. Both paths
 * finish with a packet-loss phase.
 */
package com.solnovex.iptv.data.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

private suspend fun CoroutineScope.runSpeedTest(
    repository: NetworkSpeedTestRepository,
    provider: SpeedTestProviderId
) {
    // If reading local info throws, the test records null local info and carries on.
    val localInfo = runCatching { repository.readLocalInfo() }.getOrNull()
    repository.update { withLocalInfo(localInfo = localInfo, state = it) }
    val publicInfoDeferred = async { repository.fetchPublicInfo() }
    if (provider == SpeedTestProviderId.CLOUDFLARE) {
        repository.update { latencyPhase(state = it) }
        val timing = repository.warmup()
        repository.update { withTiming(timing = timing, state = it) }
        val pings = mutableListOf<Double>()
        // Each pass first checks for cancellation, so stopping the scope ends sampling between
        // pings. A ping that returns null is skipped, but progress still advances.
        repeat(20) { index ->
            ensureActive()
            repository.measurePing()?.let { pings.add(it.toDouble()) }
            repository.update { withPingSample(pings = pings, index = index, state = it) }
        }
        // If all 20 pings fail, the run ends with an IllegalStateException before any download
        // starts.
        if (pings.isEmpty()) error("unreachable")
        val publicInfo = publicInfoDeferred.await()
        repository.update { withPublicInfo(publicInfo = publicInfo, state = it) }
        repository.update { downloadPhase(state = it) }
        // This is the median of the gathered pings, or 0.0 if no median is available.
        val downloadSpeed = repository.measureBandwidth(upload = false, loadedPingMs = SpeedTestMath.median(pings) ?: 0.0)
        repository.update { withDownloadSpeed(speeds = downloadSpeed, state = it) }
        repository.update { uploadPhase(state = it) }
        val uploadSpeed = repository.measureBandwidth(upload = true, loadedPingMs = SpeedTestMath.median(pings) ?: 0.0)
        repository.update { withUploadSpeed(speeds = uploadSpeed, state = it) }
    } else {
        repository.measureGeneric(id = provider, publicInfoDeferred = publicInfoDeferred)
    }
    repository.update { packetLossState(state = it) }
    // The run waits 1200 ms after entering the packet-loss phase before measuring.
    delay(1200)
    val loss = repository.measurePacketLoss()
    // The first element of the pair is the count sent and the second is the count lost.
    repository.update { withLoss(sent = loss.first.toInt(), lost = loss.second.toInt(), state = it) }
}

private fun latencyPhase(state: SpeedTestState): SpeedTestState {
    return state.copy(phase = SpeedTestPhase.LATENCY, progress = 0.08f)
}

private fun withLocalInfo(localInfo: LocalNetworkInfo?, state: SpeedTestState): SpeedTestState {
    return state.copy(local = localInfo)
}

private fun withTiming(timing: ConnectionTiming, state: SpeedTestState): SpeedTestState {
    return state.copy(timing = timing)
}

private fun withPingSample(pings: List<Double>, index: Int, state: SpeedTestState): SpeedTestState {
    // Progress climbs from 0.086 after the first sample (index 0) to 0.20 after the twentieth
    // (index 19), matching the 0.20 that downloadPhase starts from.
    return state.copy(pingMs = SpeedTestMath.median(pings), jitterMs = SpeedTestMath.jitter(pings), progress = 0.08f + (0.12f * (index + 1) / 20f))
}

private fun withPublicInfo(publicInfo: PublicNetworkInfo, state: SpeedTestState): SpeedTestState {
    return state.copy(internet = publicInfo)
}

private fun downloadPhase(state: SpeedTestState): SpeedTestState {
    return state.copy(phase = SpeedTestPhase.DOWNLOAD, progress = 0.20f, liveMbps = null)
}

private fun withDownloadSpeed(speeds: Pair<Double?, Double?>, state: SpeedTestState): SpeedTestState {
    return state.copy(downloadMbps = speeds.first, loadedPingDownMs = speeds.second, liveMbps = null)
}

private fun uploadPhase(state: SpeedTestState): SpeedTestState {
    return state.copy(phase = SpeedTestPhase.UPLOAD, progress = 0.55f, liveMbps = null)
}

private fun withUploadSpeed(speeds: Pair<Double?, Double?>, state: SpeedTestState): SpeedTestState {
    return state.copy(uploadMbps = speeds.first, loadedPingUpMs = speeds.second, liveMbps = null)
}

private fun packetLossState(state: SpeedTestState): SpeedTestState {
    return state.copy(phase = SpeedTestPhase.PACKET_LOSS, progress = 0.90f)
}

private fun withLoss(sent: Int, lost: Int, state: SpeedTestState): SpeedTestState {
    // The received count is sent minus lost, so 50 sent with 2 lost gives 48 received.
    return state.copy(packetLossPercent = SpeedTestMath.lossPercent(sent, sent - lost), packetsSent = sent, packetsReceived = sent - lost)
}
