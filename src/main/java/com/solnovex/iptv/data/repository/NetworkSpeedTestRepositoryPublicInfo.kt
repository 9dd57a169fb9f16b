/*
 * Exposes collectPublicInfo through a private suspend extension that returns PublicNetworkInfo.
 */
package com.solnovex.iptv.data.repository

private suspend fun NetworkSpeedTestRepository.publicInfo(): PublicNetworkInfo {
    return collectPublicInfo()
}
