/*
 * Renders a wizard step as a modal that shows a QR code for qrData beside an optional short code,
 * a shortened form of the link, and a spinner with waiting text. The function creates one
 * remembered modal state and hands it to WizardModal. The Cancel button reuses that same state to
 * close the dialog, passing onClosed along.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.components.LoadingIndicator
import com.solnovex.iptv.ui.components.PopupButton
import com.solnovex.iptv.ui.components.QrCodeImage
import com.solnovex.iptv.ui.components.rememberModalState
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.skin.onAccentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalAppLanguage
import com.solnovex.iptv.util.Strings
import java.util.Locale

@Composable
private fun WizardQrModal(
    title: String,
    message: String,
    strings: Strings,
    onClosed: () -> Unit,
    qrData: String,
    code: String?,
    waitingText: String
) {
    // Remembered so it survives recomposition. WizardModal and the Cancel button both act on this
    // one instance, so the dialog and its close action stay in step.
    val modal = rememberModalState()
    // Title and message go to WizardModal and are also drawn as the first two texts of the content
    // lambda.
    WizardModal(title, message, strings, onClosed, modal) {
        Text(title, style = SolnovexTypography.sectionTitle, color = textPrimary)
        Text(
            text = message,
            style = SolnovexTypography.body,
            color = textSecondary,
            modifier = Modifier.padding(top = 8.dp, bottom = 16.dp)
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 188dp white rounded square with a 10dp inset leaves a 168dp area for the code.
            // This gives the code a white margin whatever the surrounding background is.
            Box(
                modifier = Modifier
                    .size(188.dp)
                    .background(Color.White, RoundedCornerShape(14.dp))
                    .padding(10.dp)
            ) {
                // Requested at 600 pixels, then fitted to the padded box by fillMaxSize.
                QrCodeImage(
                    data = qrData,
                    pixels = 600,
                    modifier = Modifier.fillMaxSize()
                )
            }

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A null, empty or whitespace-only code hides both the label and the code, leaving
                // only the link and the spinner row.
                if (!code.isNullOrBlank()) {
                    // Uppercased with the app's selected language rather than the device default,
                    // so locale-specific case rules, such as the Turkish dotted i, follow the app
                    // setting.
                    Text(
                        strings.onbCodeLabel.uppercase(Locale.forLanguageTag(LocalAppLanguage.current.code)),
                        style = SolnovexTypography.label.copy(letterSpacing = 1.5.sp),
                        color = textSecondary
                    )
                    // The large, widely spaced style keeps the code readable from a distance, so
                    // it can be typed by hand instead of scanned.
                    Text(
                        code,
                        style = SolnovexTypography.sectionTitle.copy(
                            fontSize = 34.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 5.sp
                        ),
                        color = textPrimary
                    )
                }
                // Link shown without its scheme and query string
                Text(
                    qrData.removePrefix("https://").removePrefix("http://").substringBefore('?'),
                    style = SolnovexTypography.caption,
                    color = textSecondary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // The spinner row runs with no end condition here; it keeps spinning for as long
                // as the modal stays shown.
                Row(
                    modifier = Modifier.padding(top = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    LoadingIndicator(
                        size = 16.dp,
                        color = textSecondary,
                        strokeWidth = 2.dp
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(waitingText, style = SolnovexTypography.caption, color = textSecondary)
                }
            }
        }

        Spacer(modifier = Modifier.height(18.dp))
        // Cancel closes through the shared modal state with onClosed as its argument, rather than
        // calling onClosed directly.
        PopupButton(strings.cancel, true, modifier = Modifier.fillMaxWidth(), onClick = { modal.close(onClosed) })
    }
}
