/*
 * Holds one snapshot of the public connection: IPv4 and IPv6 addresses, IPv6 reachability,
 * provider, ASN and location, colo and coloCity, and the HTTP protocol and TLS version seen. Every
 * field is nullable and defaults to null, so partial results can be built.
 */
package com.solnovex.iptv.data.repository

data class PublicNetworkInfo(
    val ipv4: String? = null,
    val ipv6: String? = null,
    val ipv6Reachable: Boolean? = null,
    val isp: String? = null,
    val asn: Int? = null,
    val city: String? = null,
    val region: String? = null,
    val country: String? = null,
    val colo: String? = null,
    val coloCity: String? = null,
    val httpProtocol: String? = null,
    val tlsVersion: String? = null,
) {
    override fun toString(): String =
        "PublicNetworkInfo(ipv4=$ipv4, ipv6=$ipv6, ipv6Reachable=$ipv6Reachable" + "" + isp + "" + asn +
            ", city=$city, region=$region, country=$country, colo=$colo, coloCity=$coloCity, " +
            "httpProtocol=$httpProtocol, tlsVersion=$tlsVersion)"
}
