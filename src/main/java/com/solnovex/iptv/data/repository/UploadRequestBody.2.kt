/*
 * Streams a fixed-size upload body by repeating a shared chunk, and checks the given coroutine
 * context before each chunk so that a cancelled job stops the write. While writing, it reports a
 * live rate and the byte count to the repository about every 250 ms, then adds any bytes not yet
 * reported once the body is done.
 */
package com.solnovex.iptv.data.repository

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ensureActive
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

internal class UploadRequestBody(
    private val bytes: Long,
    private val scope: CoroutineContext,
    private val repository: NetworkSpeedTestRepository,
) : RequestBody() {
    override fun contentType(): MediaType? = "application/octet-stream".toMediaType()
    override fun contentLength(): Long = bytes
    override fun writeTo(sink: BufferedSink) {
        var remaining = bytes
        var uploaded = 0L
        var lastMark = System.nanoTime()
        while (remaining > 0) {
            scope.ensureActive()
            // The last chunk may be partial: with a 65,536-byte chunk and 1,000 bytes remaining,
            // only 1,000 are written.
            val chunkSize = minOf(remaining, NetworkSpeedTestRepository.UPLOAD_CHUNK.size.toLong()).toInt()
            sink.write(NetworkSpeedTestRepository.UPLOAD_CHUNK, 0, chunkSize)
            remaining -= chunkSize
            uploaded += chunkSize
            val now = System.nanoTime()
            val elapsed = (now - lastMark) / 1_000_000.0
            // Publish the rate about every 250 ms while writing.
            if (elapsed >= 250.0) {
                sink.flush()
                val mbps = SpeedTestMath.mbps(uploaded, elapsed)
                repository.update { it.copy(liveMbps = mbps, uploadedBytes = it.uploadedBytes + uploaded) }
                // The reset makes the next report, and the final update, add only bytes that were
                // not counted yet.
                uploaded = 0
                lastMark = now
            }
        }
        repository.update { it.copy(uploadedBytes = it.uploadedBytes + uploaded) }
    }
}
