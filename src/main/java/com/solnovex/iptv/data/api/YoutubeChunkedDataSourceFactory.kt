package com.solnovex.iptv.data.api

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.TransferListener
import com.solnovex.iptv.network.OkHttpProvider

/**
 * Data sources for YouTube stream URLs: the stream server slows down one long open-ended request,
 * so each read is served as a row of bounded range requests of [chunkSize] bytes.
 */
@UnstableApi
class YoutubeChunkedDataSourceFactory(
    private val upstreamFactory: DataSource.Factory =
        DefaultHttpDataSource.Factory().setUserAgent(OkHttpProvider.USER_AGENT),
    private val chunkSize: Long = DEFAULT_CHUNK_SIZE
) : DataSource.Factory {

    override fun createDataSource(): DataSource =
        ChunkedDataSource(upstreamFactory.createDataSource(), chunkSize)

    private class ChunkedDataSource(
        private val upstream: DataSource,
        private val chunkSize: Long
    ) : DataSource {
        private var dataSpec: DataSpec? = null
        /** Bytes of the requested range read so far, over all chunks. */
        private var bytesRead = 0L
        private var chunkLength = 0L
        private var chunkRead = 0L
        private var lastChunk = false

        override fun addTransferListener(transferListener: TransferListener) {
            upstream.addTransferListener(transferListener)
        }

        override fun open(dataSpec: DataSpec): Long {
            this.dataSpec = dataSpec
            bytesRead = 0L
            openChunk()
            // The whole length is only known when the caller asked for a bounded range (else unset).
            return dataSpec.length
        }

        private fun openChunk() {
            val spec = dataSpec ?: return
            val left =
                if (spec.length == C.LENGTH_UNSET.toLong()) Long.MAX_VALUE else spec.length - bytesRead
            val wanted = minOf(chunkSize, left)
            val opened = upstream.open(spec.subrange(bytesRead, wanted))
            chunkLength = if (opened == C.LENGTH_UNSET.toLong()) wanted else opened
            chunkRead = 0L
            // A shorter answer than asked for means the resource ends inside this chunk.
            lastChunk = wanted == left || chunkLength < wanted
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            if (length == 0) return 0
            var read = upstream.read(buffer, offset, length)
            val chunkDone = chunkLength > 0 && chunkRead >= chunkLength
            if (read == C.RESULT_END_OF_INPUT && !lastChunk && chunkDone) {
                upstream.close()
                openChunk()
                read = upstream.read(buffer, offset, length)
            }
            if (read > 0) {
                bytesRead += read
                chunkRead += read
            }
            return read
        }

        override fun getUri(): Uri? = upstream.uri

        override fun getResponseHeaders(): Map<String, List<String>> = upstream.responseHeaders

        override fun close() {
            dataSpec = null
            upstream.close()
        }
    }

    private companion object {
        const val DEFAULT_CHUNK_SIZE = 10L * 1024 * 1024
    }
}
