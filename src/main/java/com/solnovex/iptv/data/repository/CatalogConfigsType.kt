/*
 * Subclassing TypeToken keeps List<CatalogConfig> at runtime for Gson, which erasure would
 * otherwise lose.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.CatalogConfig
import com.google.gson.reflect.TypeToken

internal class CatalogConfigsType : TypeToken<List<CatalogConfig>>()
