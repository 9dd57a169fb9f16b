/*
 * Keeps a local copy of the EPG pack index and the pack files in the app's epg_packs directory,
 * and downloads them over OkHttp when needed. The index is cached in memory and on disk, and the
 * file's modification time serves as its age. loadIndex revalidates the index with an ETag, saves
 * the new copy and then prunes files the new index no longer lists. fetch streams one pack to a
 * .part file, hashes it and renames it into place only if the hash matches. Network work runs on
 * Dispatchers.IO, and a failure falls back to the cache or returns null.
 */
package com.solnovex.iptv.data.epg

import android.content.Context
import com.solnovex.iptv.BuildConfig
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches + indexes the per-country EPG packs. Files are SHA-256 named and
 * verified after download, then kept in the on-disk cache for reuse.
 */
class EpgPackClient(
    context: Context,
    private val http: OkHttpClient,
    private val baseUrl: String = BuildConfig.EPG_PACKS_BASE_URL,
) {
    companion object {
        /**
         * This is 16,777,216 bytes, and fetch checks it twice: against the declared size and
         * against the bytes actually read.
         */
        const val MAX_FILE_BYTES = 16L * 1024 * 1024
        /**
         * This is 1,800,000 ms. An index written 10 minutes ago is 600,000 ms old, so loadIndex
         * returns it without a network call.
         */
        const val REFRESH_AFTER_MS = 30L * 60 * 1000
        /** Default maximum index age accepted by [hasUsableIndex]. */
        const val USABLE_MAX_AGE_MS = 5L * 24 * 60 * 60 * 1000
    }

    private val dir = File(context.filesDir, "epg_packs").apply { mkdirs() }
    private val indexFile = File(dir, "index.json")
    private val indexMeta = File(dir, "index.etag")

    @Volatile
    private var memoryIndex: EpgIndex? = null

    /**
     * Deletes every file in the directory that the given index does not reference, which also
     * removes leftover .part files and packs from older indexes.
     */
    private fun prune(index: EpgIndex) {
        val keep = HashSet<String>()
        for (ref in index.countries.values) keep.add("${ref.sha256}.bin")
        index.names?.let { keep.add("${it.sha256}.bin") }
        keep.add(indexFile.name)
        keep.add(indexMeta.name)
        // This file is not listed in the index, so it has to be kept here explicitly or every
        // refresh would delete it.
        keep.add("auto_epg_results.json.gz")
        dir.listFiles()?.forEach { file ->
            if (file.name !in keep) runCatching { file.delete() } // best-effort
        }
    }

    fun cachedIndex(): EpgIndex? {
        memoryIndex?.let { return it }
        if (!indexFile.exists()) return null
        // If the file fails to parse, the result is null and memoryIndex stays null, so the next
        // call reads the file again.
        return runCatching { EpgIndexParser.parse(indexFile.readText()) }
            .getOrNull()
            .also { memoryIndex = it }
    }

    /** True when there is a cached index young enough to schedule against. */
    fun hasUsableIndex(maxAgeMs: Long = USABLE_MAX_AGE_MS): Boolean =
        indexAgeMs() <= maxAgeMs && cachedIndex() != null

    /** Age of the on-disk index, or [Long.MAX_VALUE] when none exists. */
    fun indexAgeMs(): Long =
        if (indexFile.exists()) System.currentTimeMillis() - indexFile.lastModified()
        else Long.MAX_VALUE

    /** Revalidates the index (30-min TTL) or returns the cache. Fail-open. */
    suspend fun loadIndex(refreshAfterMs: Long = REFRESH_AFTER_MS): EpgIndex? =
        withContext(Dispatchers.IO) {
            val cached = cachedIndex()
            if (cached != null && indexAgeMs() < refreshAfterMs) return@withContext cached
            try {
                val request = Request.Builder()
                    .url("$baseUrl/index.json")
                    .header("Accept", "application/json")
                    .apply {
                        if (cached != null && indexMeta.exists()) {
                            // The stored ETag is sent only when a cached index exists, so the
                            // server can reply 304 instead of sending the body again.
                            header("If-None-Match", indexMeta.readText().trim())
                        }
                    }
                    .build()
                http.newCall(request).execute().use { response ->
                    if (response.code == 304 && cached != null) {
                        // Touching the file resets indexAgeMs, so the cache counts as fresh for
                        // another refresh window and for hasUsableIndex.
                        indexFile.setLastModified(System.currentTimeMillis())
                        return@withContext cached
                    }
                    if (!response.isSuccessful) return@withContext cached
                    val body = response.body?.string() ?: ""
                    // A body that does not parse is never written to disk, so the previous index
                    // stays in place.
                    val fresh = EpgIndexParser.parse(body) ?: return@withContext cached
                    indexFile.writeText(body)
                    // If the response has no ETag, the old one is deleted so it is not sent with
                    // the new body.
                    response.header("ETag")?.let { indexMeta.writeText(it) }
                        ?: indexMeta.delete()
                    memoryIndex = fresh
                    prune(fresh)
                    fresh
                }
            } catch (c: CancellationException) {
                throw c // never swallow cancellation
            } catch (_: Exception) {
                cached
            }
        }

    /**
     * Downloads one pack, verifying its checksum, or returns the cached file.
     * Any failure (size, network, checksum) deletes the partial and returns
     * null.
     */
    suspend fun fetch(ref: EpgFileRef): File? = withContext(Dispatchers.IO) {
        if (ref.bytes > MAX_FILE_BYTES) return@withContext null
        val target = File(dir, "${ref.sha256}.bin")
        // An existing non-empty file is returned without hashing it again.
        if (target.exists() && target.length() > 0) return@withContext target
        val part = File(dir, "${ref.sha256}.part")
        try {
            val request = Request.Builder().url("$baseUrl/${ref.file}").build()
            http.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code}")
                val body = response.body ?: throw java.io.IOException("empty body")
                val digest = MessageDigest.getInstance("SHA-256")
                var total = 0L
                part.outputStream().buffered().use { out ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(16 * 1024)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            total += read
                            // This counts the bytes actually received, because the declared
                            // ref.bytes may differ from the real stream.
                            if (total > MAX_FILE_BYTES) throw java.io.IOException("file too large")
                            digest.update(buffer, 0, read)
                            out.write(buffer, 0, read)
                        }
                    }
                }
                // The hex is lowercase, so ref.sha256 only matches if it is also lowercase.
                val hex = digest.digest().joinToString("") { "%02x".format(it) }
                if (hex != ref.sha256) throw java.io.IOException("checksum mismatch")
                // The file gets its final name only after the hash matches, so a .bin name means
                // the content was verified.
                if (!part.renameTo(target)) throw java.io.IOException("rename failed")
                target
            }
        } catch (c: CancellationException) {
            // The partial file is removed before cancellation is rethrown.
            part.delete()
            throw c
        } catch (_: Exception) {
            part.delete()
            null
        }
    }
}
