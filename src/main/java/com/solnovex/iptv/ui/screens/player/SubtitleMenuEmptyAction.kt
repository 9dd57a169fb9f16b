/*
 * A singleton no-op callback: invoking it does nothing and returns Unit.
 */
package com.solnovex.iptv.ui.screens.player

internal object SubtitleMenuEmptyAction : () -> Unit {
    override fun invoke() {}
}
