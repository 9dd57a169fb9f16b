package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.components.LoadingIndicator
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.skin.onAccentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.TextPrimary
import com.solnovex.iptv.ui.theme.TextSecondary
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.Strings

// Dairesel onay rozeti; AnimatedVisibility içeriği olarak kullanılır.
internal val CheckBadge: @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(
        modifier = Modifier.size(24.dp).background(accentWhite, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // A null contentDescription keeps this decorative check out of accessibility output. The
        // 15dp icon centred in the 24dp circle leaves 4.5dp on each side.
        Icon(
            Icons.Default.Check,
            contentDescription = null,
            modifier = Modifier.size(15.dp),
            tint = onAccentWhite,
        )
    }
}

@Composable
internal fun HintLine(text: String) {
    Row(
        modifier = Modifier.padding(top = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so it has no content description and screen readers announce
        // only the text.
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = TextSecondary.copy(alpha = 0.7f),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = text,
            color = TextSecondary,
            style = SolnovexTypography.caption,
        )
    }
}

@Composable
internal fun IptvStatusPanel(state: OnboardingSetupState) {
    val strings = LocalStrings.current
    // Clip and background come before padding so the tint fills the rounded shape.
    // animateContentSize comes last so it animates the height as source rows or the status line
    // change.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Tint(0.04f))
            .border(1.dp, Tint(0.08f), RoundedCornerShape(16.dp))
            .padding(horizontal = 18.dp, vertical = 14.dp)
            .animateContentSize(tween(240)),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        FormLabel(strings.onbIptvSources, false)
        // An empty source list shows only the placeholder text, but the status row below can still
        // appear.
        if (state.iptvSources.isEmpty()) {
            Text(
                text = strings.onbIptvNone,
                color = TextSecondary,
                style = SolnovexTypography.body,
            )
        } else {
            // Only the first four sources are listed; the rest are summarised as "+N".
            state.iptvSources.take(4).forEach { summary ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = if (summary.isStalker) Icons.Default.Tune else Icons.Default.PlaylistPlay,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = accentWhite,
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(
                        text = summary.name,
                        color = TextPrimary,
                        style = SolnovexTypography.body,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // For example, with six sources, four rows are listed and then "+2". With four or
            // fewer, nothing is added.
            if (state.iptvSources.size > 4) {
                Text(
                    text = "+" + (state.iptvSources.size - 4),
                    color = TextSecondary,
                    style = SolnovexTypography.caption,
                )
            }
        }
        when {
            // Branch order sets precedence: loading hides any failure or count, and failure hides
            // a count. When none of the three applies, no status row is drawn.
            state.iptvLoading -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    LoadingIndicator(
                        size = 16.dp,
                        color = accentWhite,
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.width(10.dp))
                    // Appends the progress as a whole number, truncated rather than rounded, so
                    // 42.7 gives " %42". When the percent is null the label shows no number.
                    val percent = state.iptvPercent?.let { " %" + it.toInt() } ?: ""
                    Text(
                        text = strings.onbIptvLoading + percent,
                        color = TextSecondary,
                        style = SolnovexTypography.caption,
                    )
                }
            }
            state.iptvFailed -> StatusRow(strings.onbIptvLoadFailed, false)
            // A count of 0 still shows the loaded row, as the check is only for null.
            state.iptvChannelCount != null -> StatusRow(strings.onbIptvLoaded(state.iptvChannelCount), true)
        }
    }
}

@Composable
internal fun WizardSwitch(checked: Boolean) {
    // Track and thumb both animate over 200ms, so the colour and the slide finish together.
    val trackColor by animateColorAsState(if (checked) accentWhite else Tint(0.18f), animationSpec = tween(200), label = "wizard_switch_track")
    // The thumb travels 18dp: the 40dp track minus 3dp padding on each side leaves 34dp, and 34
    // minus the 16dp thumb is 18.
    val thumbX by animateDpAsState(if (checked) 18.dp else 0.dp, animationSpec = tween(200), label = "wizard_switch_thumb")
    Box(
        modifier = Modifier
            .size(width = 40.dp, height = 22.dp)
            .background(trackColor, RoundedCornerShape(999.dp))
            .padding(3.dp)
    ) {
        Box(
            modifier = Modifier
                .offset(x = thumbX)
                .size(16.dp)
                .background(if (checked) onAccentWhite else textSecondary, CircleShape)
        )
    }
}

/**
 * Only Trakt's name comes from Strings. TMDB and SIMKL are always shown as fixed text. The when
 * has no else branch, so a new WizardAccount value will not compile until it is added here.
 */
fun accountName(account: WizardAccount, s: Strings): String = when (account) {
    WizardAccount.TMDB -> "TMDB"
    WizardAccount.TRAKT -> s.traktTv
    WizardAccount.SIMKL -> "SIMKL"
}

/**
 * Every WizardExtra needs a caption. Without an else branch, a new value is a compile error until
 * it is mapped here.
 */
fun extraCaption(extra: WizardExtra, s: Strings): String = when (extra) {
    WizardExtra.SPOILER_BLUR -> s.onbExtraSpoilerCaption
    WizardExtra.AUTO_NEXT_EPISODE -> s.onbExtraNextEpisodeCaption
    WizardExtra.AUTO_BEST_SOURCE -> s.onbExtraBestSourceCaption
    WizardExtra.TRAILERS -> s.onbExtraTrailersCaption
    WizardExtra.TRAILER_SOUND -> s.onbExtraTrailerSoundCaption
    WizardExtra.FRAME_RATE -> s.onbExtraFrameRateCaption
    WizardExtra.AI_SUBTITLES -> s.onbExtraAiSubtitlesCaption
    WizardExtra.SMOOTH_SCROLL -> s.onbExtraSmoothScrollCaption
    WizardExtra.OLED_BLACK -> s.onbExtraOledCaption
    WizardExtra.DOLBY_VISION -> s.onbExtraDolbyCaption
    WizardExtra.INCLUDE_SPECIALS -> s.onbExtraSpecialsCaption
    WizardExtra.CLEAN_SUBTITLES -> s.onbExtraCleanSubsCaption
}
