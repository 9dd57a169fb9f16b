/*
 * Shows an indeterminate circular spinner, by default 32.dp in the skin's accent white with a 3.dp
 * stroke.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnovex.iptv.ui.skin.accentWhite

/** Indeterminate spinner of [size] in [color]. */
@Composable
fun LoadingIndicator(
    modifier: Modifier = Modifier,
    size: Dp = 32.dp,
    color: Color = accentWhite,
    strokeWidth: Dp = 3.dp,
) {
    // The size is applied after the caller's modifier, so it overrides any size already set there.
    CircularProgressIndicator(
        modifier = modifier.size(size),
        color = color,
        strokeWidth = strokeWidth,
    )
}
