package com.solnovex.iptv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnovex.iptv.ui.theme.Shade
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.surfaceRaised
import com.solnovex.iptv.ui.theme.surfaceTile

/**
 * Translucent raised surface: a soft shadow, a vertical surface gradient,
 * a faint tint wash from the top and a lit hairline rim.
 */
@Composable
fun glassSurface(
    modifier: Modifier,
    shape: Shape,
    elevation: Dp = 18.dp,
): Modifier {
    // Order matters. The shadow comes before the clip so it draws outside the shape. The clip
    // keeps both gradients inside the shape. The wash sits above the surface gradient, and the
    // border draws last, over everything.
    return modifier
        .shadow(
            elevation = elevation,
            shape = shape,
            ambientColor = Shade(0.5f),
            spotColor = Shade(0.5f)
        )
        .clip(shape)
        .background(
            Brush.verticalGradient(
                listOf(
                    surfaceRaised.copy(alpha = 0.9f),
                    surfaceTile.copy(alpha = 0.95f)
                )
            )
        )
        .background(
            // Faint tint wash fading out from the top.
            Brush.verticalGradient(listOf(Tint(0.1f), Color.Transparent))
        )
        .border(
            width = 1.dp,
            brush = Brush.verticalGradient(listOf(Tint(0.34f), Tint(0.08f))),
            shape = shape
        )
}
