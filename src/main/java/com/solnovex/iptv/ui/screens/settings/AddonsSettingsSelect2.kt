/*
 * A private selection callback that discards its String argument, doing nothing.
 */
package com.solnovex.iptv.ui.screens.settings

private object AddonsSettingsSelect2 : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
