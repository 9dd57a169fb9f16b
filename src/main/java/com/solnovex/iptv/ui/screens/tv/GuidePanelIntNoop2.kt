/*
 * A single shared instance of a callback that ignores its Int argument and does nothing.
 */
package com.solnovex.iptv.ui.screens.tv

private object GuidePanelIntNoop2 : (Int) -> Unit {
    override fun invoke(p1: Int) {}
}
