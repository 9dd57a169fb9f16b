/*
 * A single shared instance of a callback that ignores its String argument and does nothing.
 */
package com.solnovex.iptv.ui.screens.tv

private object GuidePanelStringNoop3 : (String) -> Unit {
    override fun invoke(p1: String) {}
}
