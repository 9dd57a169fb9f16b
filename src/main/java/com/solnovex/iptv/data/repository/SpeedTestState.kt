/*
 * Holds one immutable snapshot of a speed test, where nullable measurements stay null until
 * reported and the defaults describe an idle, unstarted test.
 */
package com.solnovex.iptv.data.repository

/** Snapshot of a speed test's progress and results. */
data class SpeedTestState(
    val provider: SpeedTestProviderId = SpeedTestProviderId.CLOUDFLARE,
    val serverLabel: String? = null,
    val phase: SpeedTestPhase = SpeedTestPhase.IDLE,
    val progress: Float = 0f,
    val local: LocalNetworkInfo? = null,
    val internet: PublicNetworkInfo? = null,
    val timing: ConnectionTiming? = null,
    val pingMs: Double? = null,
    val jitterMs: Double? = null,
    val loadedPingDownMs: Double? = null,
    val loadedPingUpMs: Double? = null,
    val downloadMbps: Double? = null,
    val uploadMbps: Double? = null,
    val liveMbps: Double? = null,
    val downloadedBytes: Long = 0,
    val uploadedBytes: Long = 0,
    val packetLossPercent: Double? = null,
    val packetsSent: Int = 0,
    val packetsReceived: Int = 0,
    val finishedAtMs: Long? = null,
    val failed: Boolean = false,
) {
    /**
     * Counts every phase except IDLE, DONE and FAILED as running, so a newly added phase is
     * treated as running unless excluded here; the separate failed flag is not consulted.
     */
    val running: Boolean get() = phase != SpeedTestPhase.IDLE && phase != SpeedTestPhase.DONE && phase != SpeedTestPhase.FAILED
}
