/*
 * Packs the config and the two favorite id lists into one Triple, keeping the argument order as
 * first, second and third.
 */
package com.solnovex.iptv.ui.screens.tv

internal fun combineConfigAndFavorites(configValues: com.solnovex.iptv.data.repository.IptvConfig, favoritesValues: List<String>, groupFavoritesValues: List<String>): Triple<com.solnovex.iptv.data.repository.IptvConfig, List<String>, List<String>> {
    return Triple(configValues, favoritesValues, groupFavoritesValues)
}
