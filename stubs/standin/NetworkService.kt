// Stand-in for the network services the settings' Network category reaches: the Cloudflare speed
// test (served under /speedtest/: __down?bytes=N sends N bytes, __up takes and counts a body, meta,
// cdn-cgi/trace and locations from data/network.json), DNS-over-HTTPS resolvers (/dns-query, RFC
// 8484 GET ?dns= or POST) and the plain UDP DNS resolver the speed test's packet-loss probe asks (a
// UDP socket on the server's port). Every name resolves to data/network.json's "dnsAnswer". What
// was asked is kept: GET /_standin/network lists the names looked up, the User-Agents seen and the
// bytes sent and taken.
package com.solnovex.standin

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicLong

internal class NetworkService(private val server: StandInServer) {
    private val net = server.data.read("network.json")
    private val answer = InetAddress.getByName(net.str("dnsAnswer")).address
    private val names = ConcurrentLinkedQueue<String>()
    private val agents = ConcurrentLinkedQueue<String>()
    private val sentBytes = AtomicLong()
    private val takenBytes = AtomicLong()
    private val udp = runCatching { DatagramSocket(InetSocketAddress(InetAddress.getLoopbackAddress(), server.port)) }.getOrNull()

    init {
        udp?.let { socket ->
            Thread({
                val buf = ByteArray(512)
                while (!socket.isClosed) {
                    val packet = DatagramPacket(buf, buf.size)
                    runCatching { socket.receive(packet) }.onFailure { return@Thread }
                    val reply = dnsReply(buf.copyOf(packet.length)) ?: continue
                    runCatching { socket.send(DatagramPacket(reply, reply.size, packet.socketAddress)) }
                }
            }, "standin-dns").apply { isDaemon = true }.start()
        }
    }

    fun stop() = udp?.close()

    fun seen(userAgent: String?) {
        if (userAgent != null && agents.lastOrNull() != userAgent) agents += userAgent
        while (agents.size > 50) agents.poll()
    }

    fun control(c: Call) = c.json(200, mapOf(
        "dnsNames" to names.toList(), "userAgents" to agents.toList(), "sentBytes" to sentBytes.get(), "takenBytes" to takenBytes.get(),
    ))

    fun speedTest(c: Call, rest: String) {
        when (rest) {
            "__down" -> {
                val n = c.q("bytes")?.toLongOrNull()?.coerceIn(0, 200_000_000) ?: 0
                c.sendStream(n, "application/octet-stream", mapOf("Server-Timing" to "cfRequestDuration;dur=0.1")) { out ->
                    val chunk = ByteArray(64 * 1024) { (it * 31).toByte() }
                    var left = n
                    while (left > 0) {
                        val k = minOf(left, chunk.size.toLong()).toInt()
                        out.write(chunk, 0, k)
                        left -= k
                        sentBytes.addAndGet(k.toLong())
                    }
                }
            }
            "__up" -> {
                val n = c.drainBody()
                takenBytes.addAndGet(n)
                c.json(200, mapOf("received" to n))
            }
            "meta" -> c.json(200, obj(*listOf("clientIp", "asOrganization", "colo", "city", "region", "country").map { it to net.str(it) }.toTypedArray(),
                "asn" to net.int("asn"), "httpProtocol" to "HTTP/1.1"))
            "cdn-cgi/trace" -> c.text(200, "ip=${net.str("clientIp")}\nloc=${net.str("country")}\ncolo=${net.str("colo")}\nhttp=http/1.1\ntls=off\n")
            "locations" -> c.json(200, net.arr("locations"))
        }
    }

    /** DNS-over-HTTPS: the wire-format query from ?dns= (base64url) or the POST body. */
    fun doh(c: Call) {
        val query = c.q("dns")?.let { Base64.getUrlDecoder().decode(it) } ?: c.bodyBytes
        val reply = dnsReply(query) ?: return c.text(400, "bad query")
        c.send(200, reply, "application/dns-message")
    }

    /** Answers a one-question query: an A record with the configured address, other types with no answer. */
    private fun dnsReply(q: ByteArray): ByteArray? {
        if (q.size < 17) return null
        var i = 12
        val labels = ArrayList<String>()
        while (i < q.size && q[i].toInt() != 0) {
            val len = q[i].toInt() and 0xFF
            if (i + 1 + len > q.size) return null
            labels += String(q, i + 1, len, Charsets.US_ASCII)
            i += len + 1
        }
        val end = i + 5
        if (end > q.size) return null
        names += labels.joinToString(".")
        while (names.size > 200) names.poll()
        val isA = q[i + 1].toInt() == 0 && q[i + 2].toInt() == 1
        val out = java.io.ByteArrayOutputStream()
        out.write(q, 0, 2)
        out.write(byteArrayOf(0x81.toByte(), 0x80.toByte(), 0, 1, 0, if (isA) 1 else 0, 0, 0, 0, 0))
        out.write(q, 12, end - 12)
        if (isA) out.write(byteArrayOf(0xC0.toByte(), 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4) + answer)
        return out.toByteArray()
    }
}
