/*
 * A private callback that returns Unit immediately, with no side effects.
 */
package com.solnovex.iptv.ui.screens.settings

private object AboutSettingsAction5 : () -> Unit {
    override fun invoke() = Unit
}
