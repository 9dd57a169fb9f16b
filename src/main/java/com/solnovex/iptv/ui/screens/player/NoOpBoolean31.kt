/*
 * Supplies a Boolean callback that ignores its argument and does nothing.
 */
package com.solnovex.iptv.ui.screens.player

internal object NoOpBoolean31 : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
