package com.solnovex.iptv.data.repository

import com.solnovex.iptv.network.OkHttpProvider
import com.solnovex.iptv.network.OkHttpProvider.DnsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules the network settings rest on: the speed test's figures and the DNS provider choice. */
class NetworkRulesTest {
    @Test
    fun speedTestFigures_serverTimeIsTakenOffAndLossCountsAnsweredPackets() {
        assertEquals(12.5, SpeedTestMath.serverTimingMs("cfRequestDuration;dur=12.5")!!, 1e-9)
        assertNull(SpeedTestMath.serverTimingMs("cfRequestDuration"))
        assertNull(SpeedTestMath.serverTimingMs(null))
        // 1 MB in 80 ms is 100 Mbps; nothing moved gives no figure.
        assertEquals(100.0, SpeedTestMath.mbps(1_000_000, 80.0)!!, 1e-9)
        assertNull(SpeedTestMath.mbps(0, 80.0))
        assertEquals(5.0, SpeedTestMath.lossPercent(60, 57)!!, 1e-9)
        assertEquals(0.0, SpeedTestMath.lossPercent(60, 60)!!, 1e-9)
        assertNull(SpeedTestMath.lossPercent(0, 0))
        // Jitter: the mean step between consecutive pings.
        assertEquals(2.0, SpeedTestMath.jitter(listOf(10.0, 12.0, 10.0))!!, 1e-9)
        // The packet-loss probe's DNS query holds the name label by label after its 12-byte header.
        assertEquals(listOf<Byte>(2, 97, 98, 1, 99, 0), SpeedTestMath.dnsQuery(1, "ab.c.").toList().subList(12, 18))
    }

    @Test
    fun dnsProvider_storedLabelsMapToResolvers_unknownIsTheSystemOne() {
        assertEquals(DnsProvider.CLOUDFLARE, OkHttpProvider.parseDnsProvider("Cloudflare"))
        assertEquals(DnsProvider.ADGUARD, OkHttpProvider.parseDnsProvider(" AdGuard "))
        assertEquals(DnsProvider.GOOGLE, OkHttpProvider.parseDnsProvider("google"))
        assertEquals(DnsProvider.SYSTEM, OkHttpProvider.parseDnsProvider("System DNS"))
        assertEquals(DnsProvider.SYSTEM, OkHttpProvider.parseDnsProvider(null))
    }
}
