package com.solnovex.iptv.ui.screens.tv

/**
 * Default no-op callback for a guide channel row.
 */
private object GuideChannelRowNoop1 : () -> Unit {
    override fun invoke() {}
}
