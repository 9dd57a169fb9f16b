/*
 * Streams UPLOAD_CHUNK bytes into an OkHttp request body until 25,000,000 bytes are written or a
 * System.nanoTime deadline passes. Each write adds its size to a shared AtomicLong, so whoever
 * holds that counter can follow progress.
 */
package com.solnovex.iptv.data.repository

import java.io.IOException
import java.util.concurrent.atomic.AtomicLong
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

internal class DeadlineUploadBody(
    private val deadlineNs: Long,
    private val total: AtomicLong
) : RequestBody() {
    override fun contentType() = "application/octet-stream".toMediaType()
    override fun contentLength(): Long = 25_000_000L

    override fun writeTo(sink: BufferedSink) {
        var remaining = contentLength()
        while (remaining > 0 && System.nanoTime() < deadlineNs) {
            // The final write may be shorter than a full chunk.
            val size = minOf(remaining, NetworkSpeedTestRepository.UPLOAD_CHUNK.size.toLong()).toInt()
            sink.write(NetworkSpeedTestRepository.UPLOAD_CHUNK, 0, size)
            remaining -= size
            total.addAndGet(size.toLong())
        }
        // If the deadline stops the loop early, the request fails with an IOException, but the
        // bytes already written stay counted in total.
        if (remaining > 0) throw IOException("deadline")
    }
}
