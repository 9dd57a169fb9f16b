/*
 * A private no-op toggle callback that ignores the Boolean it receives.
 */
package com.solnovex.iptv.ui.screens.settings

private object AppearanceSettingsInnerToggle : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = Unit
}
