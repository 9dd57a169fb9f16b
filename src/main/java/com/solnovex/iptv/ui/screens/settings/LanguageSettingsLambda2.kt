package com.solnovex.iptv.ui.screens.settings

/**
 * Empty no-argument callback; invoking it performs no action at all.
 */
internal object LanguageSettingsLambda2 : () -> Unit {
    override fun invoke() {
    }
}
