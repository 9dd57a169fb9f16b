/*
 * Gson type token that keeps the List of CatalogConfig element type for parsing.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.CatalogConfig
import com.google.gson.reflect.TypeToken

internal class CatalogListType : TypeToken<List<CatalogConfig>>()
