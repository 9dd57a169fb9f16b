package com.solnovex.iptv.data.repository

/**
 * Renders the digest as lowercase hex, two digits per byte.
 */
internal fun xtreamDiskCacheHash(digest: ByteArray): String =
    digest.joinToString("") { "%02x".format(it) }
