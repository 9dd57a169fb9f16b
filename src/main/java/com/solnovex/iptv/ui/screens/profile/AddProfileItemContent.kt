/*
 * Renders the add-profile button as a lazy-list item whose click opens the add dialog through the
 * view model.
 */
package com.solnovex.iptv.ui.screens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp

internal class AddProfileItemContent(private val avatarSize: Dp, private val focusRequesters: List<FocusRequester>, private val uiState: State<ProfileUiState>, private val viewModel: ProfileViewModel) : @Composable (LazyItemScope) -> Unit {
    /**
     * Takes the focus requester at index profiles.size, one past the last profile, so
     * focusRequesters needs that extra entry.
     */
    @Composable
    override fun invoke(p1: LazyItemScope) = AddProfileButton(avatarSize, Modifier.focusRequester(focusRequesters[uiState.value.profiles.size]), ShowAddDialogAction(viewModel))
}
