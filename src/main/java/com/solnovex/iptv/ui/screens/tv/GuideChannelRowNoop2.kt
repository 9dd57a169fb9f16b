/*
 * A single shared instance of a no-argument callback that does nothing when invoked.
 */
package com.solnovex.iptv.ui.screens.tv

private object GuideChannelRowNoop2 : () -> Unit {
    override fun invoke() {}
}
