package com.solnovex.iptv.ui.screens.settings

/**
 * Ignores the String it receives; a no-op callback for text changes.
 */
internal object IptvSettingsLambda2 : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
