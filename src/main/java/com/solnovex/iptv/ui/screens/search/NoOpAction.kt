/*
 * Click callback that does nothing, for places that need a () -> Unit.
 */
package com.solnovex.iptv.ui.screens.search

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
