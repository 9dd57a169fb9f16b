package com.solnovex.iptv.data.model

/** An installed addon as kept in the profile's addon list (Gson). */
data class Addon(
    val id: String,
    val name: String,
    val version: String,
    val type: AddonType = AddonType.STREAM,
    val isEnabled: Boolean = true,
    val runtimeKind: RuntimeKind = RuntimeKind.HTTP,
    /** Cloudstream plugin: its internal name, package URL, version code and repository. */
    val internalName: String? = null,
    val pluginPackageUrl: String? = null,
    val pluginVersionCode: Int? = null,
    val repoUrl: String? = null,
    /** Absolute path of the installed plugin file, when there is one. */
    val installedArtifactPath: String? = null,
    /** Base URL of an HTTP addon (where manifest.json, catalog/, stream/ and subtitles/ are). */
    val url: String? = null,
    /** Resources of the manifest ("catalog", "stream", "subtitles" ...) and id prefixes it serves. */
    val resources: List<String>? = null,
    val types: List<String>? = null,
    val idPrefixes: List<String>? = null,
)
