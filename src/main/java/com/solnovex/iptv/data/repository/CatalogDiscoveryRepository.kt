package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktApi
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

/** Finds public lists to add as catalogs (Trakt lists, catalog packs). Nothing calls it yet. */
@Singleton
class CatalogDiscoveryRepository @Inject constructor(
    private val traktApi: TraktApi,
    private val okHttpClient: OkHttpClient,
)
