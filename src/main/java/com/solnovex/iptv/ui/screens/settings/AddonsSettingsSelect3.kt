/*
 * A private no-op callback that ignores the String it is given.
 */
package com.solnovex.iptv.ui.screens.settings

private object AddonsSettingsSelect3 : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
