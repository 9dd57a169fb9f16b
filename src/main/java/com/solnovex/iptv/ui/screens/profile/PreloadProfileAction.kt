/*
 * Callback that asks the view model to preload data for one captured profile.
 */
package com.solnovex.iptv.ui.screens.profile

import com.solnovex.iptv.data.model.Profile

internal class PreloadProfileAction(private val viewModel: ProfileViewModel, private val profile: Profile) : () -> Unit {
    override fun invoke() = viewModel.preloadForProfile(profile)
}
