/*
 * Provides small layout pieces for the onboarding screens. `CardGrid` splits `count` indices into
 * rows of equal-width cells and calls `content` for each index. `CountBadge` is a rounded pill of
 * text. `OnboardingButton` picks one of three background fills from `selected` and `primary`,
 * animates between them, and shows a spinner or an icon before a one-line label.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.components.LoadingIndicator
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.skin.onAccentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.textPrimary

/** [count] cells in rows of [columns], each cell an equal share of the row's width. */
@Composable
internal fun CardGrid(count: Int, columns: Int, content: @Composable (Int) -> Unit) {
    // Columns below 1 are raised to 1, since `chunked` rejects a size of zero or less. Example:
    // count 5 with 2 columns gives rows [0,1], [2,3] and [4] plus one spacer; count 0 gives no
    // rows.
    val perRow = columns.coerceAtLeast(1)
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        (0 until count).chunked(perRow).forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                // Each cell takes weight 1f, so the cells share whatever width is left after the
                // 14dp gaps.
                row.forEach { idx -> Box(Modifier.weight(1f)) { content(idx) } }
                // A short last row keeps the cell width of the full rows.
                repeat(perRow - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/** A small pill with a count line, e.g. "2 addons · 5 catalogs". */
@Composable
internal fun CountBadge(text: String) {
    // A 999dp corner radius is larger than half of any pill height, so the ends are always fully
    // round.
    Text(
        text = text,
        color = textPrimary,
        style = SolnovexTypography.label,
        modifier = Modifier
            .background(Tint(0.07f), RoundedCornerShape(999.dp))
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}

/**
 * A wide button of the onboarding screens: accent fill while [selected] (the D-pad cursor),
 * a tinted fill for the [primary] action, and a spinner in place of the icon while [loading].
 */
@Composable
internal fun OnboardingButton(
    label: String,
    icon: ImageVector?,
    selected: Boolean,
    loading: Boolean,
    primary: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(14.dp)
    // The fill fades over 150ms as the cursor moves, instead of jumping.
    val bg by animateColorAsState(
        when {
            // `selected` is checked first, so the cursor's accent wins over the `primary` tint.
            selected -> accentWhite
            primary -> accentWhite.copy(alpha = 0.18f)
            else -> Tint(0.06f)
        },
        tween(150),
        label = "onboarding_button_bg",
    )
    // The content colour switches at once, while the background is still animating.
    val fg = if (selected) onAccentWhite else textPrimary
    // `clickable` comes before `padding`, so the padded area also takes taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(bg, shape)
            .border(if (selected) 2.dp else 1.dp, if (selected) accentWhite else Tint(0.14f), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 13.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Loading wins over the icon; the spinner uses the icon's 18dp size and 10dp gap, so the
        // label does not shift when loading starts.
        if (loading) {
            LoadingIndicator(size = 18.dp, color = fg, strokeWidth = 2.dp)
            Spacer(Modifier.width(10.dp))
        } else if (icon != null) {
            Icon(icon, contentDescription = null, tint = fg, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(10.dp))
        }
        // The label is kept to one line and cut with an ellipsis, so the button height stays
        // fixed.
        Text(label, color = fg, style = SolnovexTypography.button, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
