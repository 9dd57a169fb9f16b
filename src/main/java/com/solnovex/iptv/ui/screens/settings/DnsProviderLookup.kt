package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.network.OkHttpProvider

import java.net.InetAddress

/**
 * The new provider stays in effect even when the probe lookup fails.
 */
internal fun applyDnsProvider(v: String): Result<List<InetAddress>> {
    OkHttpProvider.setDnsProvider(OkHttpProvider.parseDnsProvider(v))
    // Probe the new resolver with a known host
    return runCatching { OkHttpProvider.dns.lookup("image.tmdb.org") }
}
