/*
 * Shows an animated notice under the onboarding setup screen: an icon with the notice message,
 * plus an optional options hint. SetupNoticeLine reads the notice from OnboardingSetupState and
 * animates it in and out. noticeContent lays out the message row and decides whether the hint
 * appears, based on the notice's flag and the channel count in the same state.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.components.LoadingIndicator
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.TextPrimary
import com.solnovex.iptv.ui.theme.TextSecondary
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.Strings

/**
 * Animates in when the state's notice becomes non-null (200 ms fade, 240 ms expand) and out when
 * it returns to null (160 ms fade, 200 ms shrink).
 */
@Composable
private fun SetupNoticeLine(state: OnboardingSetupState) {
    val strings = LocalStrings.current
    val notice = state.notice
    AnimatedVisibility(
        visible = notice != null,
        enter = fadeIn(tween(200)) + expandVertically(tween(240)),
        exit = fadeOut(tween(160)) + shrinkVertically(tween(200)),
    ) {
        // The content keeps composing during the exit animation, when notice is already null, so
        // noticeContent gets the nullable value and checks it itself.
        noticeContent(notice, state, strings)
    }
}

@Composable
private fun noticeContent(
    notice: SetupNotice?,
    state: OnboardingSetupState,
    strings: Strings,
) {
    // The 10 dp top padding separates the notice from the content above, and 4 dp spaces the
    // message row from the hint.
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // While the line is animating out, notice is null and only the empty padded column remains
        // to shrink away.
        if (notice != null) {
            // Only SUCCESS gets the check icon and accent tint; any other kind falls through to
            // the Error icon in the secondary colour.
            val ok = notice.kind == SetupNotice.Kind.SUCCESS
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = if (ok) Icons.Default.CheckCircle else Icons.Default.Error,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = if (ok) accentWhite else TextSecondary,
                )
                Spacer(Modifier.width(8.dp))
                // The message is capped at two lines, and longer text ends in an ellipsis.
                Text(
                    text = notice.message, color = TextPrimary,
                    style = SolnovexTypography.caption, maxLines = 2,
                    overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center,
                )
            }
            // Null and 0 are both treated as having no channels, so the hint shows for a flagged
            // notice with a count of 0 or an unknown count, and is hidden once the count is, say,
            // 12.
            val showHint = notice.cnameHint &&
                (state.iptvChannelCount == null || state.iptvChannelCount == 0)
            if (showHint) {
                Text(
                    text = strings.onbCnameOptions(),
                    color = TextSecondary, style = SolnovexTypography.caption,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
