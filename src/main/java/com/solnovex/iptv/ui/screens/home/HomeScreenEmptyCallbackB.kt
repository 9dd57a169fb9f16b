/*
 * A private zero-argument callback whose invocation does nothing at all.
 */
package com.solnovex.iptv.ui.screens.home

private object HomeScreenEmptyCallbackB : () -> Unit {
    override fun invoke() {}
}
