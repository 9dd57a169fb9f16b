/*
 * Forwards the new trailer auto-play toggle value unchanged to the view model.
 */
package com.solnovex.iptv.ui.screens.settings

/** Toggle: trailer auto-play. */
internal class SetTrailerAutoPlay(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) = viewModel.setTrailerAutoPlay(v)
}
