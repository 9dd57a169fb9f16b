/*
 * Wraps deletion of one captured profile as a no-argument callback on the view model.
 */
package com.solnovex.iptv.ui.screens.profile

import com.solnovex.iptv.data.model.Profile

internal class DeleteProfileAction(private val viewModel: ProfileViewModel, private val profile: Profile) : () -> Unit {
    override fun invoke() = viewModel.deleteProfile(profile)
}
