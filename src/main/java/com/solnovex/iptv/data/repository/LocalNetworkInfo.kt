/*
 * Immutable snapshot of the current network link: transport, addresses, gateway, DNS and link
 * metrics. Every field has a default (NONE, null or empty), so a snapshot can be built from
 * whatever values are available.
 */
package com.solnovex.iptv.data.repository

data class LocalNetworkInfo(
    val transport: NetworkTransport = NetworkTransport.NONE,
    val interfaceName: String? = null,
    val localIpv4: List<String> = emptyList(),
    val localIpv6: List<String> = emptyList(),
    val gateway: String? = null,
    val dnsServers: List<String> = emptyList(),
    val privateDns: String? = null,
    val mtu: Int? = null,
    val metered: Boolean? = null,
    val vpn: Boolean = false,
    val validated: Boolean? = null,
    val wifiLinkMbps: Int? = null,
    val wifiFrequencyMhz: Int? = null,
    val wifiRssi: Int? = null,
    val downstreamKbps: Int? = null,
    val upstreamKbps: Int? = null,
)
