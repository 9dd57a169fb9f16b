/*
 * Shows the onboarding wizard's setup notice as a tinted banner that fades in when a notice
 * appears and fades out when it clears. SetupNoticeLine builds the banner and hands its text,
 * built by setupNoticeText from the notice and state.noticeDetail, to StatusRow. StatusRow draws a
 * round check or cross badge beside the message. Error notices use WizardErrorColor for the
 * banner, badge and text, and other notices use the skin's accent white.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.skin.onAccentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.util.Strings

// Error accent for failure states.
internal val WizardErrorColor = Color(0xFFFF6B6B)

@Composable
internal fun SetupNoticeLine(notice: SetupNotice?, state: OnboardingSetupState, strings: Strings) {
    AnimatedVisibility(visible = notice != null, enter = fadeIn(), exit = fadeOut()) {
        // The content can still recompose during the fade-out, after notice has become null, so
        // this guard stops it there. It also smart-casts notice to non-null for the lines below.
        if (notice == null) return@AnimatedVisibility
        val tint = if (notice.isError) WizardErrorColor else accentWhite
        // The banner is the tint at low alpha: 0.12 for errors and 0.10 otherwise.
        Box(
            Modifier
                .padding(top = 16.dp)
                .fillMaxWidth()
                .background(tint.copy(alpha = if (notice.isError) 0.12f else 0.10f), RoundedCornerShape(12.dp))
                .padding(horizontal = 14.dp, vertical = 10.dp)
        ) {
            StatusRow(text = setupNoticeText(notice, state.noticeDetail, strings), ok = !notice.isError)
        }
    }
}

@Composable
internal fun StatusRow(text: String, ok: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Box(
            Modifier
                .size(18.dp)
                .background(if (ok) accentWhite else WizardErrorColor.copy(alpha = 0.85f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The icon has no content description because the text next to it carries the message.
            Icon(
                if (ok) Icons.Filled.Check else Icons.Filled.Close,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = if (ok) onAccentWhite else Color.White
            )
        }
        Spacer(Modifier.width(10.dp))
        // Messages longer than two lines are cut off.
        Text(
            text = text,
            color = if (ok) textPrimary else WizardErrorColor,
            maxLines = 2,
            style = SolnovexTypography.body
        )
    }
}
