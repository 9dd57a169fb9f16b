/*
 * A private parameterless callback whose invocation has no effect at all.
 */
package com.solnovex.iptv.ui.screens.settings

private object AboutSettingsAction3 : () -> Unit {
    override fun invoke() = Unit
}
