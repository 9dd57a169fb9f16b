package com.solnovex.iptv.data.repository

// ─── Sabitler ──────────────────────────────────────────────────────────────

const val MAX_IPTV_PLAYLISTS = 5

/** content:// ile başlayan URL yerel bir kaynaktır. */
fun isLocalIptvSource(url: String): Boolean = url.trim().startsWith("content://")

/** Stalker portal sayısının üst sınırı. */
const val MAX_STALKER_PORTALS = 3

/**
 * Fixed id for the primary portal, unlike the random eight-character playlist ids.
 */
const val PRIMARY_STALKER_PORTAL_ID = "stalker1"
