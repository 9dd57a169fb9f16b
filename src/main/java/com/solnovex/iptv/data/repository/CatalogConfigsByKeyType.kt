/*
 * Gives Gson the full Map<String, List<CatalogConfig>> type despite generic erasure.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.CatalogConfig
import com.google.gson.reflect.TypeToken

internal class CatalogConfigsByKeyType : TypeToken<Map<String, List<CatalogConfig>>>()
