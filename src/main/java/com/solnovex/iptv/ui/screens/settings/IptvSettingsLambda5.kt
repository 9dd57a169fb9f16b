package com.solnovex.iptv.ui.screens.settings

/**
 * Does nothing when called; a shared no-op object with no arguments.
 */
internal object IptvSettingsLambda5 : () -> Unit {
    override fun invoke() {
    }
}
