/*
 * A private no-op callback; invoking it does nothing and returns Unit.
 */
package com.solnovex.iptv.ui.screens.settings

private object AboutSettingsAction1 : () -> Unit {
    override fun invoke() = Unit
}
