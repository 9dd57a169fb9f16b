/*
 * Binds one plugin to the select callback so it can be used where a no-argument action is
 * expected.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry

internal class PluginSelectAction(
    private val onSelect: (CloudstreamPluginIndexEntry) -> Unit,
    private val plugin: CloudstreamPluginIndexEntry,
) : () -> Unit {
    override fun invoke() {
        onSelect(plugin)
    }
}
