/*
 * Keeps Map<String, List<LocalWatchlistItem>> at runtime so Gson retains the element types.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class WatchlistItemsByKeyType : TypeToken<Map<String, List<LocalWatchlistItem>>>()
