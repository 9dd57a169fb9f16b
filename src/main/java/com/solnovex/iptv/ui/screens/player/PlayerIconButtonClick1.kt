/*
 * Click handler that does nothing when invoked and returns Unit.
 */
package com.solnovex.iptv.ui.screens.player

private object PlayerIconButtonClick1 : () -> Unit {
    override fun invoke() = Unit
}
