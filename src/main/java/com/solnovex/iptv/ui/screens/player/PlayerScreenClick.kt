/*
 * Click handler with no effect; invoking it only returns Unit.
 */
package com.solnovex.iptv.ui.screens.player

private object PlayerScreenClick : () -> Unit {
    override fun invoke() = Unit
}
