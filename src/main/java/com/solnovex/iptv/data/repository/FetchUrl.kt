package com.solnovex.iptv.data.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

// Returns the response body of a successful request, or null on any failure.
internal suspend fun CatalogRepository.fetchUrl(url: String): String? = withContext(Dispatchers.IO) {
    val request = Request.Builder()
        .url(url)
        .header("User-Agent", "Mozilla/5.0 (Android TV; SolnovexIPTV)")
        .build()
    // Any exception, network failure included, becomes null instead of reaching the caller.
    runCatching {
        // use closes the response, releasing its connection.
        okHttpClient.newCall(request).execute().use { response ->
            if (response.isSuccessful) response.body?.string() else null
        }
    }.getOrNull()
}
