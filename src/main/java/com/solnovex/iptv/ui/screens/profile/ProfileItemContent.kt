/*
 * Renders one profile avatar for each lazy-list index. It reads manage mode and the active profile
 * from the shared UI state. Three callback objects carry the avatar's events: a tap goes to the
 * profile tap handler with the PIN and navigation state, focus starts a preload, and delete
 * removes the profile.
 */
package com.solnovex.iptv.ui.screens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp
import com.solnovex.iptv.data.model.Profile

class ProfileItemContent(private val items: List<Any?>, private val avatarSize: Dp, private val focusRequesters: List<FocusRequester>, private val uiState: State<ProfileUiState>, private val viewModel: ProfileViewModel, private val pinUnlockError: MutableState<String>, private val pendingPinProfile: MutableState<Profile?>, private val onProfileSelected: () -> Unit, private val navigateTriggered: MutableState<Boolean>,) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        // The cast assumes the entry at this index is a Profile; any other entry throws
        // ClassCastException.
        val profile = items[p2] as Profile

        val isManageMode = uiState.value.isManageMode
        val activeProfile = uiState.value.activeProfile

        // An avatar is selected only when its id matches the active profile's, so with no active
        // profile none is selected. Its focus requester uses the same index as its item.
        ProfileAvatar(
            profile = profile,
            isManageMode = isManageMode,
            isSelected = activeProfile?.id == profile.id,
            avatarSizeDp = avatarSize,
            modifier = Modifier.focusRequester(focusRequesters[p2]),
            onClick = ProfileTapAction(profile, viewModel, uiState, pinUnlockError, pendingPinProfile, onProfileSelected, navigateTriggered),
            onFocused = PreloadProfileAction(viewModel, profile),
            onDelete = DeleteProfileAction(viewModel, profile)
        )
    }
}
