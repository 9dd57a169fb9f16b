package com.solnovex.iptv.ui.screens.settings

/**
 * Empty Boolean callback: the value passed in is never read here.
 */
internal object IptvSettingsLambda14 : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
