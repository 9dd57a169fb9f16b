/*
 * A private toggle callback that discards its Boolean, with no effect.
 */
package com.solnovex.iptv.ui.screens.settings

private object AppearanceSettingsToggle3 : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = Unit
}
