package com.solnovex.iptv.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/** Downloads Cloudstream plugin packages into the app's files and finds them again. */
@Singleton
class CloudstreamPluginInstaller @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repositoryService: CloudstreamRepositoryService,
) {
    /** Where the plugin [internalName] of [repoUrl] is (or would be) stored. */
    fun getPluginFile(internalName: String, repoUrl: String): File {
        val repoDir = Integer.toHexString(repoUrl.trim().trimEnd('/').hashCode())
        val safeName = internalName.replace(Regex("[^A-Za-z0-9._-]"), "_")
        return File(context.filesDir, "cloudstream_plugins/$repoDir/$safeName.cs3")
    }

    /** Downloads [packageUrl] to [getPluginFile] and returns the file. */
    suspend fun install(packageUrl: String, internalName: String, repoUrl: String): File =
        repositoryService.download(packageUrl, getPluginFile(internalName, repoUrl))
}
