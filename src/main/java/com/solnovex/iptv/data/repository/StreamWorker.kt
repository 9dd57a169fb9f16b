package com.solnovex.iptv.data.repository

import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import okhttp3.Call
import okhttp3.Request

/**
 * One speed-test worker: repeatedly GETs (download) or POSTs (upload) the given URLs,
 * starting at index [worker], until [deadlineNs], adding the transferred bytes to [total].
 *
 * Each in-flight Call is registered in [calls] so the sampler can cancel it when the
 * window ends.
 */
internal suspend fun CoroutineScope.streamWorker(
    worker: Int,
    deadlineNs: Long,
    urls: List<String>,
    upload: Boolean,
    repository: NetworkSpeedTestRepository,
    calls: MutableList<Call>,
    total: AtomicLong,
) {
    val buffer = ByteArray(64 * 1024)
    // Starting at the worker's own index spreads the four workers over the URLs, e.g. worker 1
    // with three URLs requests indexes 1, 2, 0, 1.
    var i = worker
    while (isActive && System.nanoTime() < deadlineNs) {
        val url = urls[i % urls.size]
        i++
        val request = if (upload) {
            Request.Builder().url(url).post(DeadlineUploadBody(deadlineNs, total)).build()
        } else {
            Request.Builder().url(url).header("Cache-Control", "no-store").get().build()
        }
        val call = repository.client.newCall(request)
        calls += call
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    // Back off before trying the next URL.
                    delay(200)
                } else if (!upload) {
                    // A response without a body counts nothing and moves on to the next URL.
                    val stream = response.body?.byteStream() ?: return@use
                    while (isActive && System.nanoTime() < deadlineNs) {
                        val read = stream.read(buffer)
                        if (read < 0) break // end of body; the next iteration requests the next URL
                        total.addAndGet(read.toLong())
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation stops the worker instead of being taken as a failed request
            // and retried.
            throw e
        } catch (e: Exception) {
            // A failed request pauses briefly unless the window is already over.
            if (System.nanoTime() < deadlineNs) delay(200)
        } finally {
            // Cancelling in finally frees the connection even after an early return; removal keeps
            // the list to in-flight calls only.
            call.cancel()
            calls -= call
        }
    }
}
