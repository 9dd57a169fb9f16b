/*
 * Draws a loading placeholder whose tint fades between faint and slightly brighter, without end,
 * for as long as it is composed.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import com.solnovex.iptv.ui.theme.Tint

/** Placeholder block that pulses while content loads; size and shape come from [modifier]. */
@Composable
fun SkeletonBox(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "skeleton")
    // The alpha rises from 0.05 to 0.12 in 800 ms and then reverses, so one full pulse takes 1.6
    // s.
    val alpha by transition.animateFloat(
        initialValue = 0.05f,
        targetValue = 0.12f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 800), RepeatMode.Reverse),
        label = "skeleton_alpha",
    )
    // Because alpha is read inside drawBehind, each animation frame only redraws the box and does
    // not recompose it.
    Box(modifier = modifier.drawBehind { drawRect(Tint(alpha)) })
}
