package com.solnovex.iptv.data.repository

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Samples latency repeatedly while the link is under load, until cancelled.
internal suspend fun NetworkSpeedTestRepository.runPinger(
    loadedPings: MutableList<Double>,
) {
    delay(300L)
    while (currentCoroutineContext().isActive) {
        // Failed pings add nothing, so there may be fewer samples than loop passes.
        measurePing()?.let { loadedPings.add(it.toDouble()) }
        delay(400L)
    }
}
