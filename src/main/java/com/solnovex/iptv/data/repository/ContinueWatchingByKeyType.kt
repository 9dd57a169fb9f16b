/*
 * Gson type token for maps from string keys to lists of ContinueWatchingItem.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class ContinueWatchingByKeyType : TypeToken<Map<String, List<ContinueWatchingItem>>>()
