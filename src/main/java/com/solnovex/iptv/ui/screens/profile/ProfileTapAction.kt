/*
 * Binds one profile with the view model, UI state, PIN error, pending PIN profile, selection
 * callback and navigation flag, so that a tap hands them all to onProfileTapped.
 */
package com.solnovex.iptv.ui.screens.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.solnovex.iptv.data.model.Profile

internal class ProfileTapAction(private val profile: Profile, private val viewModel: ProfileViewModel, private val uiState: State<ProfileUiState>, private val pinUnlockError: MutableState<String>, private val pendingPinProfile: MutableState<Profile?>, private val onProfileSelected: () -> Unit, private val navigateTriggered: MutableState<Boolean>,) : () -> Unit {
    override fun invoke() = onProfileTapped(viewModel, uiState, pinUnlockError, pendingPinProfile, onProfileSelected, navigateTriggered, profile)
}
