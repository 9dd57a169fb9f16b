/*
 * Builds the per-index item lambda for a row of avatars: it looks up the avatar id, works out
 * focus and selection, and animates scale and ring colour over 150 ms. It then draws a clickable
 * circular tile that wraps AvatarIcon.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import com.solnovex.iptv.ui.components.AvatarIcon
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.theme.Tint

/**
 * focused is compared with the index, while selectedId is compared with the avatar id; the click
 * reports the index. An index outside items throws.
 */
internal fun AvatarRowItemContent(items: List<Int>, focused: Int, selectedId: Int, onClick: (Int) -> Unit): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val id = items[index]
    val isFocused = index == focused
    val isSelected = id == selectedId
    val scale by animateFloatAsState(
        targetValue = when {
            // Focus wins over selection, so an avatar that is both focused and selected scales to
            // 1.14f rather than 1.04f.
            isFocused -> 1.14f
            isSelected -> 1.04f
            else -> 1f
        },
        animationSpec = tween(durationMillis = 150),
        label = "onboarding_avatar_scale",
    )
    val ring by animateColorAsState(
        targetValue = when {
            isFocused -> accentWhite
            // The ring follows the same order; a selected avatar that is not focused gets the
            // accent at 60% alpha.
            isSelected -> accentWhite.copy(alpha = 0.6f)
            else -> Color.Transparent
        },
        animationSpec = tween(durationMillis = 150),
        label = "onboarding_avatar_stroke",
    )
    Box(
        modifier = Modifier
            .size(76.dp)
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .clip(CircleShape)
            .background(Tint(0.06f), CircleShape)
            .border(3.dp, ring, CircleShape)
            .clickable { onClick(index) }
            .padding(6.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The icon gets 76 − 2×6 = 64dp. The scale is applied in graphicsLayer at draw time, so
        // growing tiles keep their 76dp slots and don't push their neighbours.
        AvatarIcon(avatarId = id, modifier = Modifier.clip(CircleShape))
    }
}
