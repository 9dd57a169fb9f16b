/*
 * A zero-argument callback whose invocation does nothing at all.
 */
package com.solnovex.iptv.ui.screens.home

internal object HomeRowsEmptyCallbackB : () -> Unit {
    override fun invoke() {}
}
