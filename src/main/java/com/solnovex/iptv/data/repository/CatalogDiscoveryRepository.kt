package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TraktApi
import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.CatalogDiscoveryResult
import com.solnovex.iptv.data.model.CatalogSourceType
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

/** Finds public lists to add as catalogs (Trakt list search) and turns list addresses into catalogs. */
@Singleton
class CatalogDiscoveryRepository @Inject constructor(
    private val traktApi: TraktApi,
    private val okHttpClient: OkHttpClient,
) {
    /** Public Trakt lists matching [query], each with the address [catalogFromUrl] reads. */
    suspend fun search(query: String): List<CatalogDiscoveryResult> {
        if (query.isBlank()) return emptyList()
        return traktApi.searchLists(TRAKT_CLIENT_ID, query.trim()).mapNotNull { hit ->
            val list = hit.list ?: return@mapNotNull null
            val user = list.user?.username ?: return@mapNotNull null
            val slug = list.ids?.slug ?: return@mapNotNull null
            CatalogDiscoveryResult("trakt:$user/$slug", list.name ?: slug, "https://trakt.tv/users/$user/lists/$slug", user, list.itemCount)
        }.distinctBy { it.id }
    }

    /**
     * The catalog a Trakt list address (…/users/<user>/lists/<list>) or an MDBList list address
     * (…/lists/<user>/<list>) stands for; null for anything else.
     */
    fun catalogFromUrl(url: String): CatalogConfig? {
        val parsed = url.trim().toHttpUrlOrNull() ?: return null
        val segments = parsed.pathSegments.filter { it.isNotBlank() }
        val users = segments.indexOf("users")
        if (users >= 0 && segments.getOrNull(users + 2) == "lists" && users + 3 < segments.size) {
            val ref = "${segments[users + 1]}/${segments[users + 3]}"
            return CatalogConfig("trakt:$ref", segments[users + 3].replace('-', ' '), CatalogSourceType.TRAKT, url.trim(), ref)
        }
        val lists = segments.indexOf("lists")
        if (lists >= 0 && lists + 2 < segments.size) {
            val ref = "${segments[lists + 1]}/${segments[lists + 2]}"
            val base = url.trim().trimEnd('/').removeSuffix("/json")
            return CatalogConfig("mdblist:$ref", segments[lists + 2].replace('-', ' '), CatalogSourceType.MDBLIST, base, ref)
        }
        return null
    }
}
