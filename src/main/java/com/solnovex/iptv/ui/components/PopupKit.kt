/*
 * Builds the pieces of a popup dialog in Compose: a card modifier, a header, selectable buttons, a
 * button row, a divider and a scrim color. popupCard stacks an entrance fade and scale, a shadow,
 * two gradient fills and a gradient border, all on one rounded shape. Its entrance is driven by a
 * progress lambda from the caller, or by its own Animatable when none is given. PopupButton
 * animates its fill, stroke and text colors between selected, highlighted and plain states, and
 * PopupButtonRow spaces the buttons placed inside it.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.skin.onAccentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.backgroundCard
import com.solnovex.iptv.ui.theme.backgroundElevated
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import kotlin.ranges.coerceIn

val PopupCornerRadius = 24.dp

@Composable
fun Modifier.popupCard(
    cornerRadius: Dp = PopupCornerRadius,
    progress: (() -> Float)? = null,
): Modifier {
    val shape = RoundedCornerShape(cornerRadius)
    val accent = accentWhite
    // Starts at 1f when the caller supplies progress, so the internal value stays idle at full
    // visibility; with no progress it starts at 0f and is animated up by the effect below.
    val ownProgress = remember { Animatable(if (progress == null) 0f else 1f) }
    // Without an external progress the card animates its own entrance.
    if (progress == null) {
        // Keyed on Unit, so the entrance runs once when the card enters composition and is not
        // restarted by recomposition.
        LaunchedEffect(Unit) {
            ownProgress.animateTo(1f, tween(durationMillis = 240, easing = FastOutSlowInEasing))
        }
    }
    // Order matters: graphicsLayer comes first, so the shadow, both fills and the border fade and
    // scale together. The radial accent glow is drawn over the vertical gradient, and clip = false
    // keeps the shadow from clipping the content.
    return this
        .graphicsLayer {
            // Progress is read inside the layer block, so changes only redraw the layer without
            // recomposing. Clamping keeps out-of-range progress in bounds. Example: v = 0.5 gives
            // alpha 0.5 and scale 0.94 + 0.03 = 0.97; v = 0 gives scale 0.94 and v = 1 gives 1.0.
            val v = (progress?.invoke() ?: ownProgress.value).coerceIn(0f, 1f)
            alpha = v
            val s = 0.94f + 0.06f * v
            scaleX = s
            scaleY = s
        }
        .shadow(
            elevation = 28.dp,
            shape = shape,
            clip = false,
            ambientColor = Color.Black,
            spotColor = Color.Black,
        )
        .background(
            brush = Brush.verticalGradient(
                listOf(backgroundElevated.copy(alpha = 0.98f), backgroundCard.copy(alpha = 0.99f)),
            ),
            shape = shape,
        )
        .background(
            brush = Brush.radialGradient(
                colors = listOf(accent.copy(alpha = 0.13f), Color.Transparent),
                radius = 700f,
            ),
            shape = shape,
        )
        .border(
            width = 1.dp,
            brush = Brush.verticalGradient(
                listOf(Tint(0.20f), Tint(0.06f)),
            ),
            shape = shape,
        )
}

@Composable
fun PopupHeader(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    icon: ImageVector? = null,
    centered: Boolean = false,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if (centered) Alignment.CenterHorizontally else Alignment.Start,
    ) {
        // The badge and its trailing spacer appear only with an icon, so a header without one has
        // no leading gap.
        if (icon != null) {
            val shape = RoundedCornerShape(14.dp)
            Box(
                modifier = Modifier
                    .size(46.dp)
                    .background(accentWhite.copy(alpha = 0.16f), shape)
                    .border(1.dp, accentWhite.copy(alpha = 0.28f), shape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = accentWhite,
                    modifier = Modifier.size(24.dp),
                )
            }
            // Spaces the icon badge from the title below it.
            Spacer(Modifier.height(14.dp))
        }
        Text(
            text = title,
            style = SolnovexTypography.sectionTitle,
            color = textPrimary,
            textAlign = if (centered) TextAlign.Center else TextAlign.Start,
        )
        // A null, empty or whitespace-only subtitle is skipped together with its spacer.
        if (!subtitle.isNullOrBlank()) {
            Spacer(Modifier.height(6.dp))
            Text(
                text = subtitle,
                style = SolnovexTypography.body,
                color = textSecondary,
                textAlign = if (centered) TextAlign.Center else TextAlign.Start,
            )
        }
    }
}

@Composable
fun PopupButton(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(14.dp)
    // Selected takes priority over highlighted. Example: selected = true and highlighted = true
    // still yields the solid accent. All three colors tween over 150 ms, so focus changes
    // cross-fade rather than snap.
    val bg by animateColorAsState(
        targetValue = when {
            selected -> accentWhite
            highlighted -> accentWhite.copy(alpha = 0.20f)
            else -> Tint(0.07f)
        },
        animationSpec = tween(150),
        label = "popup_button_bg",
    )
    val stroke by animateColorAsState(
        targetValue = when {
            selected -> accentWhite
            highlighted -> accentWhite.copy(alpha = 0.45f)
            else -> Tint(0.14f)
        },
        animationSpec = tween(150),
        label = "popup_button_stroke",
    )
    // Switches to onAccentWhite when selected, so the label stays readable on the solid accent
    // fill.
    val textColor by animateColorAsState(
        targetValue = if (selected) onAccentWhite else textPrimary,
        animationSpec = tween(150),
        label = "popup_button_text",
    )

    Row(
        modifier = modifier
            .background(bg, shape)
            .border(if (selected) 2.dp else 1.dp, stroke, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 22.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A single line with an ellipsis keeps every button the same height regardless of label
        // length.
        Text(
            text = text,
            color = textColor,
            style = SolnovexTypography.button,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
fun PopupButtonRow(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The top padding separates the buttons from the content above, and children sit 10dp apart.
    Row(
        modifier = modifier.padding(top = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) { content() }
}

@Composable
fun PopupDivider(modifier: Modifier = Modifier) {
    // Draws a 1dp line across the full available width using a faint tint.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(Tint(0.08f)),
    )
}

val PopupScrimColor: Color = Color.Black.copy(alpha = 0.74f)
