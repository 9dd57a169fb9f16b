package com.solnovex.iptv.ui.screens.tv

/**
 * Default no-op callback taking a channel index.
 */
private object GuidePanelIntNoop1 : (Int) -> Unit {
    override fun invoke(p1: Int) {}
}
