package com.solnovex.iptv.ui.screens.settings

/**
 * Ignores its Int argument and does nothing; an empty integer callback.
 */
internal object IptvSettingsLambda7 : (Int) -> Unit {
    override fun invoke(value: Int) {
    }
}
