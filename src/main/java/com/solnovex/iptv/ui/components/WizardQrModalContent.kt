/*
 * Lays out the body of a modal that asks the user to continue on another device. A QR image of
 * qrCode sits beside a short form of that address, an optional code to type and a waiting line
 * with a spinner. The single Cancel button closes through the caller's ModalState, which is given
 * onDismiss.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.Strings

/**
 * Body of a QR modal: [title] and [subtitle], the QR of [qrCode] on a white tile beside the
 * address it opens and the [hint] (a code to type there, when there is one), the [footer] line
 * with a waiting spinner, and Cancel, which closes through [modalState].
 */
@Composable
fun ColumnScope.WizardQrModalContent(
    title: String,
    subtitle: String,
    strings: Strings,
    modalState: ModalState,
    onDismiss: () -> Unit,
    qrCode: String,
    hint: String?,
    footer: String,
) {
    PopupHeader(title = title, subtitle = subtitle)
    Spacer(Modifier.height(16.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The white tile with 10 dp padding keeps a light margin around the code on the dark
        // theme. It leaves an inner area of 188 − 2×10 = 168 dp for the image.
        Box(
            modifier = Modifier
                .size(188.dp)
                .background(Color.White, RoundedCornerShape(14.dp))
                .padding(10.dp),
        ) {
            QrCodeImage(data = qrCode, pixels = 600, modifier = Modifier.fillMaxSize())
        }
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The hint is skipped when it is null or blank. Otherwise it is shown large and widely
            // spaced, so a code can be copied by eye.
            if (!hint.isNullOrBlank()) {
                Text(
                    hint,
                    style = SolnovexTypography.sectionTitle.copy(fontSize = 34.sp, fontWeight = FontWeight.Bold, letterSpacing = 5.sp),
                    color = textPrimary,
                )
            }
            Text(
                qrCode.removePrefix("https://").removePrefix("http://").substringBefore('?'),
                style = SolnovexTypography.caption,
                color = textSecondary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Row(modifier = Modifier.padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                // The spinner only signals waiting; nothing in this body ends the wait.
                LoadingIndicator(size = 16.dp, color = textSecondary, strokeWidth = 2.dp)
                Spacer(Modifier.width(8.dp))
                Text(footer, style = SolnovexTypography.caption, color = textSecondary)
            }
        }
    }
    Spacer(Modifier.height(18.dp))
    // Cancel hands onDismiss to modalState.close rather than calling it directly.
    PopupButton(strings.cancel, true, modifier = Modifier.fillMaxWidth(), onClick = { modalState.close(onDismiss) })
}
