/*
 * A singleton function object whose invoke does nothing, usable as an empty callback.
 */
package com.solnovex.iptv.ui.screens.settings

internal object SubtitlesSettingsNoOp3 : () -> Unit {
    override fun invoke() = Unit
}
