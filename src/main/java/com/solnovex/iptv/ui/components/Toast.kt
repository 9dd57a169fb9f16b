/*
 * Shows a short message centred at the bottom of the screen, with an icon and tint chosen by its
 * ToastType. It fades and slides in and out as the caller's visible flag changes. The caller owns
 * that flag: while it is true, a timer keyed on the message asks the caller to hide the toast,
 * through onDismiss, after TOAST_DURATION_MS.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.accentGreen
import com.solnovex.iptv.ui.theme.backgroundElevated
import com.solnovex.iptv.ui.theme.errorRed
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import kotlinx.coroutines.delay

/** Kind of a [Toast] message: sets its icon and colour. */
enum class ToastType { SUCCESS, ERROR, INFO }

/** How long a toast stays before [Toast] calls its onDismiss. */
private const val TOAST_DURATION_MS = 3000L

/**
 * A short message at the bottom of the screen; while [visible], it calls [onDismiss] after three
 * seconds.
 */
@Composable
fun Toast(
    message: String,
    type: ToastType,
    visible: Boolean,
    onDismiss: () -> Unit,
) {
    // The timer exists only while visible is true. When the caller sets visible to false, the
    // effect leaves composition and its coroutine is cancelled, so a toast that is already hidden
    // never gets a late onDismiss.
    if (visible) {
        // Keyed on message and type, so a new message shown while one is still up restarts the
        // full three seconds instead of inheriting the old countdown.
        LaunchedEffect(message, type) {
            delay(TOAST_DURATION_MS)
            onDismiss()
        }
    }
    // SUCCESS uses the green accent, ERROR the error red, and INFO the secondary text colour. The
    // type text itself is never shown; only the icon and its colour show it.
    val (icon, tint) = when (type) {
        ToastType.SUCCESS -> Icons.Filled.CheckCircle to accentGreen
        ToastType.ERROR -> Icons.Filled.Error to errorRed
        ToastType.INFO -> Icons.Filled.Info to textSecondary
    }
    // The box fills the screen so the toast can sit bottom-centre, 48 dp above the edge. The box
    // stays in the layout even while the toast is hidden.
    Box(modifier = Modifier.fillMaxSize().padding(bottom = 48.dp), contentAlignment = Alignment.BottomCenter) {
        // The slide lambdas get the toast's full height. For a 48 px tall toast, it enters from 24
        // px below its resting place and leaves the same way.
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn() + slideInVertically { it / 2 },
            exit = fadeOut() + slideOutVertically { it / 2 },
        ) {
            // The 560 dp cap stops a long message from spanning the whole screen. Text past that
            // width wraps onto more lines.
            Row(
                modifier = Modifier
                    .widthIn(max = 560.dp)
                    .background(backgroundElevated, RoundedCornerShape(12.dp))
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description; the message text carries the meaning for
                // accessibility.
                Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(20.dp))
                Text(message, style = SolnovexTypography.body, color = textPrimary)
            }
        }
    }
}
