/*
 * Runs an HTTP request synchronously and reports whether the stream looks reachable.
 */
package com.solnovex.iptv.data.repository

import okhttp3.Request
import java.util.Locale

internal class HttpStreamReachableProbe(
    private val repository: StreamRepository,
    private val request: Request,
) {
    suspend operator fun invoke(): Boolean = repository.okHttpClient.newCall(request).execute().use { response ->
        if (response.code == 416) return@use true
        if (!response.isSuccessful) return@use false
        val contentType = response.header("Content-Type").orEmpty().lowercase(Locale.US)
        // An HTML body fails the probe, while a missing Content-Type becomes empty and passes.
        !contentType.contains("text/html")
    }
}
