/*
 * Gson type token used to parse JSON into a CatalogPackManifest.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.CatalogPackManifest
import com.google.gson.reflect.TypeToken

internal class CatalogPackManifestType : TypeToken<CatalogPackManifest>()
