/*
 * A private no-op callback that does nothing when it is invoked.
 */
package com.solnovex.iptv.ui.screens.settings

private object AboutSettingsAction2 : () -> Unit {
    override fun invoke() = Unit
}
