/*
 * Listens on a UDP socket until its scope ends, adding each DNS response id from baseId to baseId
 * + 59 into the shared set, so the set holds at most 60 ids. Receive timeouts loop again; any
 * other exception ends listening.
 */
package com.solnovex.iptv.data.repository

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

private suspend fun CoroutineScope.receivePackets(
    socket: DatagramSocket,
    baseId: Int,
    received: MutableSet<Int>,
) {
    val buffer = ByteArray(512)
    while (isActive) {
        val packet = DatagramPacket(buffer, buffer.size)
        try {
            socket.receive(packet)
            val id = SpeedTestMath.dnsResponseId(packet.data, packet.length)
            if (id != null && id >= baseId && id < baseId + 60) received.add(id)
        } catch (e: SocketTimeoutException) {
            // receive timed out; keep listening while the scope is active
        } catch (e: Exception) {
            return
        }
    }
}
