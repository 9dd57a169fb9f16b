/*
 * A private no-op action; calling it returns Unit with no effect.
 */
package com.solnovex.iptv.ui.screens.settings

private object AccountsSettingsAction3 : () -> Unit {
    override fun invoke() = Unit
}
