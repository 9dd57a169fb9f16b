/*
 * Shows the last recorded crash after the app has failed and lets the user copy a report, restart
 * or close. CrashReportActivity reads the crash fields from SharedPreferences, loads localized
 * strings and the device type, and passes both down as composition locals. CrashReportScreen
 * formats the time, builds the copyable report text and lays out the details box and the buttons.
 * CrashActionButton draws each main button from two flags: primary and focused. On non-touch
 * devices the screen moves focus to the restart button when it first appears, and that button's
 * focus state drives its highlight.
 */
package com.solnovex.iptv.ui.screens.crash

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.theme.SolnovexTvTheme
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.backgroundCard
import com.solnovex.iptv.ui.theme.backgroundDark
import com.solnovex.iptv.ui.theme.solnovexBlue
import com.solnovex.iptv.ui.theme.solnovexGreen
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.EnglishStrings
import com.solnovex.iptv.util.GlobalCrashHandler
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.currentStrings
import com.solnovex.iptv.util.detectDeviceType
import com.solnovex.iptv.util.localDeviceType
import com.solnovex.iptv.util.localStrings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking

/**
 * Son çökme kaydını SharedPreferences'tan okuyup [CrashReportScreen] ile gösteren Activity.
 *
 * - "Yeniden Başlat" → [GlobalCrashHandler.buildRestartIntent] ile uygulamayı yeniden başlatır
 * - "Kapat" → finishAffinity() ile görevi kapatır
 */
class CrashReportActivity : ComponentActivity() {

    /**
     * Reads every value once, here, and captures them in the content lambda, so the screen shows a
     * snapshot of the preferences as they were when the activity was created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each read has a fallback, so an empty or partly written store still gives a screen: the
        // ID becomes "N/A", the message "Unknown error", the stack trace empty and the version
        // "?".
        val prefs = getSharedPreferences("solnovex_crash_store", MODE_PRIVATE)
        val crashId = prefs.getString("last_crash_id", null)
            ?: "N/A"
        val message = prefs.getString("last_crash_message", null)
            ?: "Unknown error"
        val stacktrace = prefs.getString("last_crash_stacktrace", null) ?: ""
        // With no stored time, the current time is shown instead, so the screen displays when it
        // was opened rather than when the crash happened.
        val timestamp = prefs.getLong("last_crash_time", System.currentTimeMillis())
        val appVersion = prefs.getString("last_crash_version", null)
            ?: "?"

        // The device type decides whether the restart button takes focus first, and it also sets
        // the content width used by the screen.
        val deviceType = detectDeviceType(this)
        // Yerelleştirilmiş metinleri yüklemeyi dene; başarısız olursa İngilizce metinlere düş
        val resolvedStrings = runCatching {
            // runBlocking holds onCreate until the strings have loaded. Any exception thrown while
            // loading is caught, and the English string set is used instead.
            runBlocking { currentStrings(this@CrashReportActivity) }
        }.getOrDefault(EnglishStrings)

        // The device type and strings are provided above the theme, and the screen reads them
        // through LocalStrings and LocalDeviceType.
        setContent {
            CompositionLocalProvider(
                localDeviceType provides deviceType,
                localStrings provides resolvedStrings,
            ) {
                SolnovexTvTheme {
                    // Restart starts the intent from GlobalCrashHandler and then finishes only
                    // this activity. Close calls finishAffinity, which also finishes every
                    // activity below it in the task with the same affinity.
                    CrashReportScreen(
                        crashId = crashId,
                        crashMessage = message,
                        crashStackTrace = stacktrace,
                        crashTime = timestamp,
                        crashVersion = appVersion,
                        onRestartApp = {
                            val restartIntent = GlobalCrashHandler.buildRestartIntent(this@CrashReportActivity)
                            startActivity(restartIntent)
                            finish()
                        },
                        onClose = {
                            finishAffinity()
                        },
                    )
                }
            }
        }
    }
}

/**
 * Çökme raporu ekranı.
 *
 * Uygulama beklenmedik şekilde çökünce bu ekran gösterilir.
 * Hatayı basitçe gösterir, kopyala veya yeniden başlat
 * seçenekleri sunar.
 *
 * Dokunmatik olmayan cihazlarda (Android TV) yeniden başlat
 * butonu odaklanmış gelir.
 */
@Composable
fun CrashReportScreen(
    crashId: String,
    crashMessage: String,
    crashStackTrace: String,
    crashTime: Long,
    crashVersion: String,
    onRestartApp: () -> Unit,
    onClose: () -> Unit,
) {
    // The context is kept for the clipboard service and the toast in the copy button's click
    // handler.
    val context = LocalContext.current
    val strings = LocalStrings.current
    val deviceType = LocalDeviceType.current
    val isTouch = deviceType.isTouchDevice

    // Focus yönetimi — TV'de yeniden başlat odaklanmış gelir
    val restartFocus = remember { FocusRequester() }
    // Updated by the restart button's onFocusChanged and passed back to it, so its gradient and
    // border follow real focus changes.
    var restartFocused by remember { mutableStateOf(false) }

    // Runs once for each value of isTouch. Focus is requested only on non-touch devices, which
    // gives a D-pad user a starting point.
    LaunchedEffect(isTouch) {
        if (!isTouch) {
            // requestFocus can throw if the requester is not yet attached to a node. runCatching
            // swallows that, and the screen then opens with no button focused.
            runCatching { restartFocus.requestFocus() }
        }
    }

    // Crash zamanını formatla
    val formattedTime = remember(crashTime) {
        // Uses the device's default locale and time zone, so the same stored millis can print
        // differently on different devices.
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            .format(Date(crashTime))
    }

    // Tam crash raporunu oluştur
    val fullReport = remember(crashId, crashVersion, formattedTime, crashMessage, crashStackTrace) {
        // The report has a header, ID, Version, Time and Error line. The stack trace follows after
        // one blank line only if it is not blank, so an empty trace gives exactly those five
        // lines, each ending in a newline.
        buildString {
            appendLine("G\u00f6kt\u00fcrk IPTV Crash Report")
            appendLine("ID: $crashId")
            appendLine("Version: $crashVersion")
            appendLine("Time: $formattedTime")
            appendLine("Error: $crashMessage")
            if (crashStackTrace.isNotBlank()) {
                appendLine()
                append(crashStackTrace)
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundDark)
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The outer column scrolls, so the buttons stay reachable on short screens. It is capped
        // at 480dp on touch devices and 620dp elsewhere.
        Column(
            modifier = Modifier
                .widthIn(max = if (isTouch) 480.dp else 620.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // ─── Başlık ikonu ──────────────────────────────────────────────
            Icon(
                imageVector = Icons.Default.ErrorOutline,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = solnovexBlue,
            )

            Spacer(Modifier.height(16.dp))

            // ─── Başlık ────────────────────────────────────────────────────
            Text(
                text = strings.crashScreenTitle,
                style = SolnovexTypography.sectionTitle,
                color = textPrimary,
                textAlign = TextAlign.Center,
            )

            Spacer(Modifier.height(8.dp))

            Text(
                text = strings.crashScreenSubtitle,
                style = SolnovexTypography.caption,
                color = textSecondary,
                textAlign = TextAlign.Center,
            )

            // The details box below has its own vertical scroll inside the outer one. Its
            // heightIn(max = 220.dp) gives it a bounded height, which Compose needs when one
            // vertical scroll sits inside another.
            Spacer(Modifier.height(20.dp))

            // ─── Hata detayı kutusu ─────────────────────────────────────────
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 220.dp)
                    .background(backgroundCard, RoundedCornerShape(12.dp))
                    .border(0.5.dp, textSecondary.copy(alpha = 0.15f), RoundedCornerShape(12.dp))
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = strings.crashScreenDetailsLabel,
                    style = SolnovexTypography.caption,
                    color = textPrimary,
                )
                Spacer(Modifier.height(8.dp))
                // The on-screen details show only the ID, time, version and message. The stack
                // trace appears only in the copied report.
                Text(
                    text = buildString {
                        appendLine("ID: $crashId")
                        appendLine(formattedTime)
                        appendLine("v$crashVersion")
                        appendLine()
                        append(crashMessage)
                    },
                    style = SolnovexTypography.caption.copy(fontSize = 11.sp),
                    color = textSecondary,
                )
            }

            // Both buttons use weight(1f), so the row splits into two equal halves with 12dp
            // between them.
            Spacer(Modifier.height(20.dp))

            // ─── Butonlar ──────────────────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Kopyala butonu
                CrashActionButton(
                    text = strings.crashScreenCopyButton,
                    icon = Icons.Default.ContentCopy,
                    isPrimary = false,
                    isFocused = false,
                    modifier = Modifier.weight(1f),
                    onClick = {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("G\u00f6kt\u00fcrk Crash Report", fullReport))
                        Toast.makeText(context, strings.crashScreenCopiedToast, Toast.LENGTH_SHORT).show()
                    },
                )

                // Yeniden başlat butonu
                CrashActionButton(
                    text = strings.crashScreenRestartButton,
                    icon = Icons.Default.Refresh,
                    isPrimary = true,
                    isFocused = restartFocused,
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(restartFocus)
                        .onFocusChanged { restartFocused = it.isFocused },
                    onClick = onRestartApp,
                )
            }

            // clickable comes before padding, so the 8dp padding falls inside the click and focus
            // area and makes the target larger than the text.
            Spacer(Modifier.height(12.dp))

            // ─── Kapat butonu ──────────────────────────────────────────────
            Text(
                text = strings.crashScreenCloseButton,
                style = SolnovexTypography.caption,
                color = textSecondary,
                modifier = Modifier
                    .clickable(onClick = onClose)
                    .padding(8.dp),
            )
        }
    }
}

/**
 * Draws a rounded button filled with a gradient brush. The caller's modifier comes first in the
 * chain, so a focusRequester or onFocusChanged passed in attaches to the focus target that
 * clickable adds.
 */
@Composable
private fun CrashActionButton(
    text: String,
    icon: ImageVector,
    isPrimary: Boolean,
    isFocused: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Primary and focused gives a green to blue gradient. Primary and unfocused gives a gradient
    // of two equal blues, which is a solid blue. Secondary gives solid card color. All three cases
    // return the same Brush type.
    val bgBrush = if (isPrimary) {
        if (isFocused) {
            Brush.horizontalGradient(listOf(solnovexGreen, solnovexBlue))
        } else {
            Brush.horizontalGradient(listOf(solnovexBlue, solnovexBlue))
        }
    } else {
        Brush.horizontalGradient(listOf(backgroundCard, backgroundCard))
    }

    // When focused, the border grows from 0.5dp to 1.5dp and turns green. Otherwise it is a faint
    // border at 20% alpha.
    Box(
        modifier = modifier
            .clickable(onClick = onClick)
            .background(bgBrush, RoundedCornerShape(10.dp))
            .border(
                width = if (isFocused) 1.5.dp else 0.5.dp,
                color = if (isFocused) solnovexGreen else textSecondary.copy(alpha = 0.2f),
                shape = RoundedCornerShape(10.dp),
            )
            .padding(vertical = 12.dp, horizontal = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The icon and label follow isPrimary alone: primary text color for the restart button,
        // secondary for the copy button.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = if (isPrimary) textPrimary else textSecondary,
            )
            Spacer(Modifier.width(6.dp))
            Text(
                text = text,
                style = SolnovexTypography.button,
                color = if (isPrimary) textPrimary else textSecondary,
            )
        }
    }
}
