/*
 * Holds a five-minute window: 5 * 60 * 1000 = 300,000 milliseconds.
 */
package com.solnovex.iptv.data.repository

internal const val STALKER_CHANNEL_LIST_FRESHNESS_MS = 5 * 60 * 1000L
