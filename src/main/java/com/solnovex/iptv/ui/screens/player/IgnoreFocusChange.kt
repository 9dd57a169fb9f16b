/*
 * Focus-change callback that does nothing, whatever focus value it receives.
 */
package com.solnovex.iptv.ui.screens.player

private object IgnoreFocusChange : (Boolean) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") hasFocus: Boolean) {}
}
