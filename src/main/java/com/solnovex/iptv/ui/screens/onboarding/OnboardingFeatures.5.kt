/*
 * Renders one onboarding choice card for Compose for TV. The selected and highlighted flags are
 * mapped to target colors, a border width and a scale. Each of these is animated over 150 ms, and
 * the animated values drive the modifiers on the outer Box. Inside, a Column stacks the icon
 * circle (a spinner while loading), the title, the subtitle and an optional badge. A top-end
 * overlay shows either a WizardSwitch or a check mark that animates in while highlighted; selected
 * wins over highlighted in every when, so passing both gives the selected look.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.components.LoadingIndicator
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.skin.onAccentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary

/**
 * Draws one onboarding choice card with its icon, title, subtitle, optional badge and optional switch.
 * [isEnabled] is accepted but not read.
 */
@Composable
fun WizardCard(
    icon: ImageVector,
    title: String,
    subtitle: String,
    selected: Boolean,
    highlighted: Boolean,
    onClick: () -> Unit,
    badgeLabel: String? = null,
    isLoading: Boolean = false,
    isEnabled: Boolean = false,
    switchChecked: Boolean? = null,
) {
    val accent = accentWhite
    val accentFg = onAccentWhite
    val panelShape = RoundedCornerShape(18.dp)
    // True for either flag, and read only to give the badge text the accent color instead of the
    // secondary text color.
    val emphasized = selected || highlighted

    // Only selected enlarges the card, by 5%: a 300dp-wide card draws at 315dp. Highlighted alone
    // keeps a scale of 1.
    val scale by animateFloatAsState(
        targetValue = if (selected) 1.05f else 1f,
        animationSpec = tween(durationMillis = 150),
        label = "wizard_card_scale",
    )
    // Because of the branch order, selected takes priority: with both flags true the background is
    // the accent at 16% alpha, not 9%.
    val container = when {
        selected -> accent.copy(alpha = 0.16f)
        highlighted -> accent.copy(alpha = 0.09f)
        else -> Tint(0.05f)
    }
    // Animating toward the target color, rather than swapping it, makes focus and selection
    // changes fade over the same 150 ms as the scale.
    val containerAnim by animateColorAsState(
        targetValue = container,
        animationSpec = tween(durationMillis = 150),
        label = "wizard_card_bg",
    )
    val stroke = when {
        selected -> accent
        highlighted -> accent.copy(alpha = 0.55f)
        else -> Tint(0.10f)
    }
    val strokeAnim by animateColorAsState(
        targetValue = stroke,
        animationSpec = tween(durationMillis = 150),
        label = "wizard_card_stroke",
    )
    // The icon background and tint are identical for selected and highlighted, so only the card
    // background, stroke and scale tell those two states apart.
    val iconBg = when {
        selected -> accent
        highlighted -> accent
        else -> Tint(0.08f)
    }
    val iconBgAnim by animateColorAsState(
        targetValue = iconBg,
        animationSpec = tween(durationMillis = 150),
        label = "wizard_card_icon_bg",
    )
    val iconTint = when {
        selected -> accentFg
        highlighted -> accentFg
        else -> textPrimary
    }
    val iconTintAnim by animateColorAsState(
        targetValue = iconTint,
        animationSpec = tween(durationMillis = 150),
        label = "wizard_card_icon_tint",
    )
    // Selected thickens the border from 1dp to 2.5dp, while highlighted only changes the stroke
    // color.
    val borderWidth by animateDpAsState(
        targetValue = if (selected) 2.5.dp else 1.dp,
        animationSpec = tween(durationMillis = 150),
        label = "wizard_card_stroke_width",
    )

    // The scale is applied in graphicsLayer at draw time, so the card grows without taking layout
    // space or pushing its neighbours. Clip comes before background and clickable, so both the
    // fill and the click indication stay inside the rounded shape. Height is set before padding,
    // so the 18dp padding on each side leaves 136dp of the 172dp for content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .clip(panelShape)
            .background(containerAnim, panelShape)
            .border(width = borderWidth, color = strokeAnim, shape = panelShape)
            .clickable(onClick = onClick)
            .height(172.dp)
            .padding(18.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
        ) {
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .background(iconBgAnim, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // While loading, the spinner takes the icon's place in the same 44dp circle and
                // uses the same animated tint, so the state colors still apply.
                if (isLoading) {
                    LoadingIndicator(
                        size = 20.dp,
                        color = iconTintAnim,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = iconTintAnim,
                    )
                }
            }
            Spacer(modifier = Modifier.height(14.dp))
            // Title is capped at one line and subtitle at two, each ellipsized, so long text is
            // cut off instead of wrapping further inside the fixed-height card.
            Text(
                text = title,
                style = SolnovexTypography.cardTitle.copy(fontWeight = FontWeight.SemiBold),
                color = textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = subtitle,
                style = SolnovexTypography.caption,
                color = textSecondary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The badge is a pill: a 999dp corner radius exceeds half the chip's height, so the
            // ends come out fully round.
            if (badgeLabel != null) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = badgeLabel,
                    style = SolnovexTypography.label.copy(
                        fontSize = 11.sp,
                        letterSpacing = 0.6.sp,
                    ),
                    color = if (emphasized) accent else textSecondary,
                    modifier = Modifier
                        .background(Tint(0.07f), RoundedCornerShape(999.dp))
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                )
            }
        }

        // The two top-end overlays are exclusive. Any non-null switchChecked, true or false, shows
        // the switch and suppresses the check mark, even while the card is highlighted.
        if (switchChecked != null) {
            Box(
                modifier = Modifier.align(Alignment.TopEnd),
                contentAlignment = Alignment.TopStart,
            ) {
                WizardSwitch(switchChecked)
            }
        } else {
            // The check mark follows highlighted, not selected. It scales in over 220 ms with a
            // 180 ms fade, and leaves faster, scaling out over 160 ms and fading over 140 ms.
            AnimatedVisibility(
                visible = highlighted,
                enter = scaleIn(tween(220)) + fadeIn(tween(180)),
                exit = scaleOut(tween(160)) + fadeOut(tween(140)),
                modifier = Modifier.align(Alignment.TopEnd),
            ) {
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .background(accent, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The check glyph uses the on-accent color so it contrasts with the
                    // accent-filled 28dp circle behind it.
                    Icon(
                        imageVector = Icons.Rounded.Check,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = accentFg,
                    )
                }
            }
        }
    }
}
