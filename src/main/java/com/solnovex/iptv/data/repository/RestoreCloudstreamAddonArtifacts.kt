/*
 * Reconciles each CLOUDSTREAM addon with a plugin file on disk, trying the stored path first, then
 * the installer's cached file, then a fresh install. Other addons pass through unchanged, and any
 * addon left without a file is disabled.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.data.model.Addon
import com.solnovex.iptv.data.model.RuntimeKind
import java.io.File

internal suspend fun StreamRepository.restoreCloudstreamAddonArtifacts(addons: List<Addon>): List<Addon> {
    // When the build flag is off, every CLOUDSTREAM addon is disabled and its path cleared, and
    // the installer is never called.
    if (!BuildConfig.CLOUDSTREAM_ENABLED) {
        return addons.map {
            if (it.runtimeKind == RuntimeKind.CLOUDSTREAM) it.copy(isEnabled = false, installedArtifactPath = null) else it
        }
    }

    return addons.map { addon ->
        if (addon.runtimeKind != RuntimeKind.CLOUDSTREAM) return@map addon

        val internalName = addon.internalName?.trim().orEmpty()
        val packageUrl = addon.pluginPackageUrl?.trim().orEmpty()
        val repoUrl = addon.repoUrl?.trim().orEmpty()

        // A stored path counts only if it is non-blank and the file still exists.
        var artifactFile = addon.installedArtifactPath
            ?.trim()
            ?.takeIf { it.isNotBlank() }
            ?.let(::File)
            ?.takeIf { it.exists() }

        // Fall back to the cached plugin file, then to a fresh install from the package URL.
        if (internalName.isNotBlank() && repoUrl.isNotBlank()) {
            val cachedFile = cloudstreamPluginInstaller.getPluginFile(internalName, repoUrl).takeIf { it.exists() }
            if (cachedFile != null) {
                artifactFile = artifactFile ?: cachedFile
            } else if (packageUrl.isNotBlank()) {
                // A failed install gives null, so one bad addon does not abort the whole list.
                artifactFile = artifactFile ?: runCatching {
                    cloudstreamPluginInstaller.install(packageUrl, internalName, repoUrl)
                }.getOrNull()
            }
        }

        // A disabled addon stays disabled even when a file is found.
        addon.copy(
            isEnabled = addon.isEnabled && artifactFile != null,
            installedArtifactPath = artifactFile?.absolutePath
        )
    }
}
