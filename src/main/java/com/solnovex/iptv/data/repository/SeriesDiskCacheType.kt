/*
 * Builds the Gson Type for an XtreamDiskCache of XtreamSeriesItem, keeping its generic argument.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal fun seriesDiskCacheType(): Type =
    object : TypeToken<IptvRepository.XtreamDiskCache<IptvRepository.XtreamSeriesItem>>() {}.type
