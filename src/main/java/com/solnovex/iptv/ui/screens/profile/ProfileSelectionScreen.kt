package com.solnovex.iptv.ui.screens.profile

import androidx.compose.runtime.Composable
import com.solnovex.iptv.navigation.RoutePlaceholder

/**
 * Entry point of the profile selection route: [onProfileSelected] runs once a profile is active.
 *
 * PLACEHOLDER (slice A): the profiles slice replaces this body; keep the signature.
 */
@Composable
fun ProfileSelectionScreen(onProfileSelected: () -> Unit) {
    RoutePlaceholder("profile_selection")
}
