/*
 * Renders one clickable settings card as a row, with no state of its own: the caller supplies
 * checked and selected and reacts through onClick. Three animated values (scale, fill colour,
 * border colour) are derived from those two flags and applied through the modifier chain. A text
 * column and WizardSwitch fill the row.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.skin.AccentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.TextPrimary
import com.solnovex.iptv.ui.theme.TextSecondary
import com.solnovex.iptv.ui.theme.Tint

// Toggle card for an optional feature: grows and gets an accent border while focused/selected,
// and shows a switch reflecting the checked state.
@Composable
internal fun ExtraToggleCard(title: String, subtitle: String, checked: Boolean, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    // Selected draws 4% larger, so a 200dp-wide card appears about 208dp wide.
    val targetScale = if (selected) 1.04f else 1f
    val scale by androidx.compose.animation.core.animateFloatAsState(
        targetValue = targetScale,
        animationSpec = tween(durationMillis = 150),
        label = "wizard_extra_scale",
    )
    val bgColor by animateColorAsState(
        targetValue = when {
            selected -> AccentWhite.copy(alpha = 0.16f)
            checked -> AccentWhite.copy(alpha = 0.07f)
            else -> Tint(0.05f)
        },
        animationSpec = tween(durationMillis = 150),
        label = "wizard_extra_bg",
    )
    val borderColor by animateColorAsState(
        targetValue = if (selected) AccentWhite else Tint(0.1f),
        animationSpec = tween(durationMillis = 150),
        label = "wizard_extra_stroke",
    )

    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .clip(shape)
            .background(color = bgColor, shape = shape)
            .border(width = if (selected) 2.dp else 1.dp, color = borderColor, shape = shape)
            .clickable(onClick = onClick)
            .height(84.dp)
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        // The weighted column takes the width left after the 12dp spacer and the switch, so long
        // text ellipsizes instead of pushing the switch out.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                style = SolnovexTypography.body.copy(fontWeight = FontWeight.SemiBold),
                color = TextPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = subtitle,
                style = SolnovexTypography.caption,
                color = TextSecondary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.width(12.dp))
        // The switch only reflects checked; toggling happens through the row's onClick.
        WizardSwitch(checked)
    }
}
