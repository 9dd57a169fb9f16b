package com.solnovex.iptv.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Avatar [id] drawn [size] large. [fps] is the frame rate for animated avatars; the built-in
 * avatars (AvatarRegistry) are still pictures, so it changes nothing for them.
 */
@Composable
fun Avatar(id: Int, size: Dp, fps: Int) {
    AvatarIcon(avatarId = id, modifier = Modifier.size(size))
}
