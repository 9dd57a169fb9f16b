package com.solnovex.iptv.data.repository

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Collections
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * UDP DNS sorgularıyla paket kaybı ölçümü.
 *
 * Resolver'lara gönderilen ve yanıtı dönen paketler sayılır; sonuç
 * (gönderilen, yanıtlanan) çifti olarak döner.
 */

internal suspend fun CoroutineScope.measurePacketLoss(
    repo: NetworkSpeedTestRepository,
): Pair<Int, Int> {
    // If no socket can be opened, the result is zero sent and zero acked, the same as when no
    // resolver resolves.
    val socket = runCatching { DatagramSocket() }.getOrNull() ?: return 0 to 0
    try {
        // Çözülemeyen resolver adreslerini atla.
        val resolvers = NetworkSpeedTestRepository.PACKET_RESOLVERS.mapNotNull {
            runCatching { InetAddress.getByName(it) }.getOrNull()
        }
        if (resolvers.isEmpty()) return 0 to 0
        val totalPackets = 60
        // A set, so a duplicate reply for one ID counts once; synchronized because the receiver
        // coroutine adds to it.
        val acked = Collections.synchronizedSet(hashSetOf<Int>())

        // Paket ID'leri için rastgele bir başlangıç değeri seç.
        val transactionBase = Random.nextInt(0, 65475)

        // Yanıtları ayrı bir coroutine'de topla.
        socket.soTimeout = 250
        val receiver = launch {
            receiveReplies(socket, transactionBase, acked)
        }

        val sentPerResolver = IntArray(resolvers.size)

        // Paketleri resolver'lara sırayla gönder.
        for (i in 0 until totalPackets) {
            ensureActive()
            val candidateIdx = i % resolvers.size
            val host = NetworkSpeedTestRepository.PACKET_QUERY_HOSTS[
                i % NetworkSpeedTestRepository.PACKET_QUERY_HOSTS.size
            ]
            // The base stays below 65475, so base plus i (at most 59) fits the 16-bit DNS ID.
            val packet = SpeedTestMath.dnsQuery(transactionBase + i, host)
            val sentOk = runCatching {
                socket.send(DatagramPacket(packet, packet.size, resolvers[candidateIdx], 53))
            }.isSuccess
            if (sentOk) sentPerResolver[candidateIdx]++
            repo.update {
                // Progress moves from 0.9 to 0.98; the last packet (i = 59) gives 0.98.
                it.copy(packetLossProgress = 0.9f + 0.08f * (i + 1) / totalPackets)
            }
            // Paketler arasında 40 ms bekle.
            delay(40)
        }

        // Geç gelen yanıtlar için bekle, ardından alıcıyı durdur.
        delay(1500)
        receiver.cancel()

        var totalSent = 0
        var totalAcked = 0
        // Yalnızca en az bir yanıt dönen resolver'ları hesaba kat.
        val ackedCountPerResolver = IntArray(resolvers.size)
        // Packet i went to resolver i % size, so the ID offset recovers its resolver.
        acked.toList().forEach { id ->
            val idx = (id - transactionBase) % resolvers.size
            ackedCountPerResolver[idx]++
        }
        for (i in resolvers.indices) {
            // A resolver with no replies is left out, so it adds no loss; if none replied, the
            // result is 0 to 0.
            if (ackedCountPerResolver[i] > 0) {
                totalSent += sentPerResolver[i]
                totalAcked += ackedCountPerResolver[i]
            }
        }
        repo.update {
            it.copy(packetsSent = totalSent, packetsAck = totalAcked)
        }
        return totalSent to totalAcked
    } finally {
        socket.close()
    }
}
