package com.solnovex.iptv.network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Retries one transient image failure: either a `5xx` response or an `IOException`.
 * Only `GET`/`HEAD` are retried.
 */
class ImageRetryInterceptor(
    private val retryDelayMs: Long = 250L,
) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.method != "GET" && request.method != "HEAD") return chain.proceed(request)

        fun sleepBeforeRetry() {
            if (retryDelayMs <= 0) return
            try {
                Thread.sleep(retryDelayMs)
            } catch (e: InterruptedException) {
                // Restore the interrupt flag before converting to an IOException.
                Thread.currentThread().interrupt()
                throw IOException("Interrupted before image retry", e)
            }
        }

        val first =
            try {
                chain.proceed(request)
            } catch (e: IOException) {
                // A cancelled call is never retried; the original exception propagates.
                if (chain.call().isCanceled()) throw e

                sleepBeforeRetry()
                // The second attempt is not caught, so there is at most one retry.
                return chain.proceed(request)
            }
        // Codes below 500 pass through untouched, as does any response once the call is cancelled.
        if (first.code < 500 || chain.call().isCanceled()) return first
        first.body?.close() // the retried call's own body is what the caller reads.
        sleepBeforeRetry()
        return chain.proceed(request)
    }
}
