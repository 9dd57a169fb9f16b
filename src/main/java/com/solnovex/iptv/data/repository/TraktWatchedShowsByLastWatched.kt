/*
 * Orders watched shows so the largest lastWatchedAt value sorts first.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktWatchedShow

internal fun TraktSyncService.watchedShowsByLastWatchedDesc(): Comparator<TraktWatchedShow> =
        compareByDescending { it.lastWatchedAt }
