/*
 * Downloads a URL with the shared OkHttp client into a file on the IO dispatcher.
 * CloudstreamPluginInstaller computes the target path and calls download. The body is first copied
 * to a sibling ".part" file, and only then renamed to the target name.
 */
package com.solnovex.iptv.data.repository

import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Reads Cloudstream repositories (repo.json and their plugin lists). */
@Singleton
class CloudstreamRepositoryService @Inject constructor(
    private val okHttpClient: OkHttpClient,
) {
    /** Downloads [url] into [target] (through a temporary file, so a broken download leaves nothing). */
    internal suspend fun download(url: String, target: File): File = withContext(Dispatchers.IO) {
        // The parent directory is created first so that both the ".part" file and the renamed
        // target can be written.
        target.parentFile?.mkdirs()
        val tmp = File(target.parentFile, "${target.name}.part")
        okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            // A non-2xx status or a missing body throws before the temporary file is opened, so no
            // ".part" file is written in that case.
            if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code}")
            tmp.outputStream().use { out -> body.byteStream().copyTo(out) }
        }
        // If the first rename fails, for example because an older copy is already in place, the
        // old target is deleted and the rename is tried once more. A second failure throws an
        // IOException.
        if (!tmp.renameTo(target)) {
            target.delete()
            if (!tmp.renameTo(target)) throw IOException("Cannot store ${target.name}")
        }
        target
    }
}
