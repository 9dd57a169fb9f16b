package com.solnovex.iptv.ui.screens.tv

/** Default no-op callback taking a channel id. */
private object GuidePanelStringNoop1 : (String) -> Unit {
    override fun invoke(p1: String) {}
}
