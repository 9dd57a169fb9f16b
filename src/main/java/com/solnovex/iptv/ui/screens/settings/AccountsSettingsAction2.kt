/*
 * A private parameterless callback that does nothing when it is invoked.
 */
package com.solnovex.iptv.ui.screens.settings

private object AccountsSettingsAction2 : () -> Unit {
    override fun invoke() = Unit
}
