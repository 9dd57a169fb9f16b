/*
 * Builds one colon-joined string from an addon's id, name, version, plugin version code and
 * installed artifact path; null fields become empty segments.
 */
package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Addon

internal object AddonSignature : (Addon) -> CharSequence {
    override fun invoke(addon: Addon): CharSequence =
        listOf(
            addon.id,
            addon.name,
            addon.version,
            addon.pluginVersionCode?.toString().orEmpty(),
            addon.installedArtifactPath.orEmpty()
        ).joinToString(":")
}
