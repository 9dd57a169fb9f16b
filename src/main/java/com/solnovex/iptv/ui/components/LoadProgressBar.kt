/*
 * Renders an in-tab loading indicator in three steps. InlineLoadProgress keeps a remembered
 * visibility flag that turns on as soon as a load is active and turns off only after a linger
 * delay. While the flag is set and the bar is enabled, it passes the title, the localized stage
 * label and the raw percentage to LoadProgressBar. LoadProgressBar clamps the percentage, animates
 * it and draws a title row over a rounded track. stageLabel maps each load stage to a string from
 * the current Strings.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import com.solnovex.iptv.data.repository.LoadStage
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.borderLight
import com.solnovex.iptv.ui.theme.solnovexBlue
import com.solnovex.iptv.ui.theme.solnovexBlueLight
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.Strings
import com.solnovex.iptv.util.LocalStrings

import kotlinx.coroutines.delay

// How long the bar stays visible after the load ends.
private const val LINGER_MS = 1_600L

/**
 * Shows [LoadProgressBar] while [active] is true and keeps it painted for
 * [LINGER_MS] after the load ends. Renders nothing while not visible or when
 * [enabled] is false.
 */
@Composable
fun InlineLoadProgress(
    active: Boolean,
    enabled: Boolean,
    stage: LoadStage,
    progress: Int,
    title: String,
    modifier: Modifier = Modifier,
) {
    // Read during composition so the stage label follows the locale provided higher in the tree.
    val strings = LocalStrings.current
    var visible by remember { mutableStateOf(false) }
    // Keyed on active, so each change restarts the effect; if active goes true again inside the
    // 1.6 s linger, the pending delay is cancelled and visible never drops to false.
    LaunchedEffect(active) {
        if (active) {
            visible = true
        } else if (visible) {
            delay(LINGER_MS)
            visible = false
        }
    }
    // enabled is checked only here, so the linger timer keeps running while disabled and enabling
    // mid-linger still shows the bar.
    if (visible && enabled) {
        LoadProgressBar(
            title = title,
            subtitle = stageLabel(stage, strings),
            progress = progress,
            modifier = modifier,
        )
    }
}

/**
 * Thin labeled progress bar for an in-tab load.
 *
 * - [title] identifies what is loading.
 * - [subtitle] names the current phase (see [stageLabel]).
 * - [progress] is 0..100; drives the fill and the numeric percentage.
 */
@Composable
fun LoadProgressBar(
    title: String,
    subtitle: String,
    progress: Int,
    modifier: Modifier = Modifier,
) {
    // Smooth the fill so increments glide instead of jumping.
    val fraction by animateFloatAsState(
        targetValue = (progress.coerceIn(0, 100)) / 100f,
        label = "loadProgress",
    )
    Column(
        modifier = modifier.fillMaxWidth().padding(top = 12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight with fill = false lets a long title shrink and ellipsize without pushing the
            // stage text off the row, yet a short title takes only its own width.
            Text(
                text = title,
                color = textPrimary,
                style = SolnovexTypography.label,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
            // Clamped the same way as the fill, so a progress of 130 reads "100%" and -5 reads
            // "0%", matching the bar.
            Text(
                text = "$subtitle · ${progress.coerceIn(0, 100)}%",
                color = textSecondary,
                style = SolnovexTypography.caption,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(start = 12.dp),
            )
        }
        // The 999.dp corner radius exceeds half of any bar height, so the track always has fully
        // rounded ends.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .background(borderLight, RoundedCornerShape(999.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // The fill width is the animated fraction of the track, so progress 42 ends up
            // covering 42% of it once the animation settles.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(fraction)
                    .background(
                        Brush.horizontalGradient(listOf(solnovexBlueLight, solnovexBlue)),
                        RoundedCornerShape(999.dp),
                    ),
            )
        }
    }
}

/**
 * A when used as a value must cover every enum constant without an else, so adding a LoadStage
 * fails to compile until it gets a label here.
 */
fun stageLabel(stage: LoadStage, strings: Strings): String = when (stage) {
    LoadStage.WAITING -> strings.loadStageWaiting
    LoadStage.CONNECTING -> strings.loadStageConnecting
    LoadStage.DOWNLOADING -> strings.loadStageDownloading
    LoadStage.PARSING -> strings.loadStageParsing
    LoadStage.CACHING -> strings.loadStageCaching
    LoadStage.MATCHING -> strings.loadStageMatching
    LoadStage.DONE -> strings.loadStageDone
}
