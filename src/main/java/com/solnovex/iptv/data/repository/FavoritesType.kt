/*
 * Gson type token for List<String>, structurally identical to FavoriteChannelsType.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class FavoritesType : TypeToken<List<String>>()
