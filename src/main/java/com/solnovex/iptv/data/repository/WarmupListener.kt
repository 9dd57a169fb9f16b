/*
 * Stores timestamps for the phases of one warm-up request (call start, DNS, connect, TLS and the
 * first response header) under fixed keys, so the difference between two keys gives a phase's
 * duration.
 */
package com.solnovex.iptv.data.repository

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol

// Records the nanoTime of each phase of a warm-up call into [marks];
// connectStart and firstByte keep only their first value.
internal class WarmupListener(
    private val marks: MutableMap<String, Long>,
) : EventListener() {
    override fun callStart(call: Call) {
        marks["callStart"] = System.nanoTime()
    }

    override fun dnsStart(call: Call, domainName: String) {
        marks["dnsStart"] = System.nanoTime()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        marks["dnsEnd"] = System.nanoTime()
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        // OkHttp can try several routes, so this keeps the first attempt and the connect time
        // includes any retries.
        if (marks["connectStart"] == null) marks["connectStart"] = System.nanoTime()
    }

    override fun secureConnectStart(call: Call) {
        marks["tlsStart"] = System.nanoTime()
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        marks["tlsEnd"] = System.nanoTime()
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        // This is overwritten on each connection, so it holds the last one to finish.
        marks["connectEnd"] = System.nanoTime()
    }

    override fun responseHeadersStart(call: Call) {
        // Follow-up requests in the same call fire this again, so only the first response counts.
        if (marks["firstByte"] == null) marks["firstByte"] = System.nanoTime()
    }
}
