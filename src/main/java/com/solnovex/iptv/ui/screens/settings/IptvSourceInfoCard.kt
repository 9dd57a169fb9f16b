/*
 * Renders a read-only status card for an IPTV source: a header with the title and, once a result
 * exists, a colored dot and state label, followed by detail rows. The card picks a Locale from the
 * app language and passes it down, so every date follows that language. IptvSourceInfoRows adds an
 * InfoRow only for fields that are present. Xtream sources get expiry, connection usage with a
 * ConnectionBar, account type and creation date, while M3U sources get list validity. stateColor
 * and stateLabel map the same state to a dot color and a text.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.data.repository.IptvSourceInfo
import com.solnovex.iptv.data.repository.IptvSourceKind
import com.solnovex.iptv.data.repository.IptvSourceState
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.AppLanguage
import com.solnovex.iptv.util.LocalAppLanguage
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.Strings
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Shared palette: green for an active source, amber for an unreachable one or a full connection
 * bar, red for expired, disabled or invalid sources.
 */
private val StateGreen = Color(0xFF00D588)
private val StateAmber = Color(0xFFFFB454)
private val StateRed = Color(0xFFFF8A8A)

/**
 * "Kaynak Bilgisi" durum kartı — şifreyi göstermez, yalnızca kaynağın meta
 * verisini ve son bağlantı kontrolünün sonucunu listeler.
 *
 * [info] null ise henüz kontrol sonucu yoktur; [checking] true ise kontrolün
 * sürdüğü yazılır.
 */
@Composable
fun IptvSourceInfoCard(
    info: IptvSourceInfo?,
    checking: Boolean,
    modifier: Modifier = Modifier,
) {
    val strings = LocalStrings.current
    // Every language other than English falls back to the Turkish locale; this locale only affects
    // date formatting, since texts come from LocalStrings.
    val locale = if (LocalAppLanguage.current == AppLanguage.ENGLISH) Locale.ENGLISH else Locale("tr", "TR")
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Tint(0.05f), RoundedCornerShape(12.dp))
            .border(1.dp, Tint(0.08f), RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = strings.iptvInfoTitle,
                color = textPrimary,
                style = SolnovexTypography.cardTitle,
            )
            // While info is null, the header shows only the title and no state badge.
            if (info != null) {
                val stateColor = stateColor(info.state)
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(stateColor),
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = stateLabel(strings, info),
                        color = stateColor,
                        style = SolnovexTypography.body,
                    )
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        // With no result, the body shows the checking text while checking is true, and a dash
        // placeholder otherwise.
        if (info == null) {
            Text(
                text = if (checking) strings.iptvInfoChecking else "—",
                color = textSecondary,
                style = SolnovexTypography.caption,
            )
        } else {
            IptvSourceInfoRows(strings, info, locale)
        }
    }
}

@Composable
private fun IptvSourceInfoRows(strings: Strings, info: IptvSourceInfo, locale: Locale) {
    // The two kind checks are separate ifs, so a kind that is neither Xtream nor M3U still reaches
    // the response-time and server rows below.
    if (info.kind == IptvSourceKind.XTREAM) {
        InfoRow(
            label = strings.iptvInfoExpires,
            value = expiryValue(strings, info, locale),
        )
        // Connection rows need a known maximum; a missing active count is shown as 0. The bar is
        // skipped when max is 0 or negative, so ConnectionBar never divides by zero.
        if (info.maxConnections != null) {
            val active = info.activeConnections ?: 0
            val max = info.maxConnections
            InfoRow(
                label = strings.iptvInfoConnections,
                value = strings.iptvInfoConnectionsValue(active, max),
            )
            if (max > 0) ConnectionBar(active = active, max = max)
        }
        if (info.isTrial != null) {
            InfoRow(
                label = strings.iptvInfoAccount,
                value = if (info.isTrial) strings.iptvInfoAccountTrial else strings.iptvInfoAccountPaid,
            )
        }
        info.createdAtMs?.let {
            InfoRow(
                label = strings.iptvInfoCreated,
                value = formatDate(it, locale),
            )
        }
    }
    if (info.kind == IptvSourceKind.M3U) {
        // A false listValid shows the "unknown" text rather than an invalid one, and a null value
        // hides the row.
        info.listValid?.let {
            InfoRow(
                label = strings.iptvInfoList,
                value = if (it) strings.iptvInfoListValid else strings.iptvInfoListUnknown,
            )
        }
    }
    // Response time and server rows apply to every source kind; a blank or whitespace-only host
    // hides the server row.
    info.responseMs?.let {
        InfoRow(label = strings.iptvInfoResponse, value = "$it ms")
    }
    if (info.host.isNotBlank()) {
        InfoRow(label = strings.iptvInfoServer, value = info.host)
    }
}

/**
 * Builds the expiry text in three tiers: no expiry date gives the no-expiry string, and a date
 * without daysLeft gives only the formatted date. Otherwise a relative part is appended after a
 * middle dot. For example, daysLeft 3 gives the days-left text for 3, 0 gives the expires-today
 * text, and -2 passes 2 to the expired-ago text.
 */
private fun expiryValue(strings: Strings, info: IptvSourceInfo, locale: Locale): String {
    val expiry = info.expiresAtMs ?: return strings.iptvInfoNoExpiry
    val date = formatDate(expiry, locale)
    val days = info.daysLeft ?: return date
    val rel = when {
        days > 0 -> strings.iptvInfoDaysLeft(days)
        days == 0 -> strings.iptvInfoExpiresToday
        else -> strings.iptvInfoExpiredAgo(-days)
    }
    return "$date · $rel"
}

/**
 * Uses the locale's long date style and the JVM default time zone, so the shown day can shift near
 * midnight across zones.
 */
private fun formatDate(epochMs: Long, locale: Locale): String =
    DateFormat.getDateInstance(DateFormat.LONG, locale).format(Date(epochMs))

@Composable
private fun ConnectionBar(active: Int, max: Int) {
    // Example: 3 of 4 connections fills 75% of the track in green, and 4 of 4 fills it fully in
    // amber. 5 of 4 is clamped to a full amber bar.
    val ratio = (active.toFloat() / max).coerceIn(0f, 1f)
    val barColor = if (active >= max) StateAmber else StateGreen
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .height(5.dp)
            .clip(RoundedCornerShape(3.dp))
            .background(Tint(0.1f)),
    ) {
        // The inner box draws the filled part over the dimmer track; its width is the ratio of the
        // parent's width.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(ratio)
                .background(barColor),
        )
    }
}

@Composable
private fun InfoRow(label: String, value: String) {
    // The label sits on the left and the value is right-aligned on one line, with an ellipsis if
    // it is too long. The 16dp spacer keeps a gap between them even when the value is long.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = label,
            color = textSecondary,
            style = SolnovexTypography.caption,
        )
        Spacer(Modifier.width(16.dp))
        Text(
            text = value,
            color = textPrimary,
            style = SolnovexTypography.body,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * The when is exhaustive over the enum with no else, so a new state fails to compile until it is
 * mapped here and in stateLabel. UNKNOWN gets a neutral gray.
 */
private fun stateColor(state: IptvSourceState): Color = when (state) {
    IptvSourceState.ACTIVE -> StateGreen
    IptvSourceState.UNREACHABLE -> StateAmber
    IptvSourceState.EXPIRED,
    IptvSourceState.DISABLED,
    IptvSourceState.INVALID -> StateRed
    IptvSourceState.UNKNOWN -> Color(0xFF9AA5B1)
}

private fun stateLabel(strings: Strings, info: IptvSourceInfo): String = when (info.state) {
    // ACTIVE has different wording by kind: Xtream sources use the active text, and all other
    // kinds use the reachable text.
    IptvSourceState.ACTIVE -> if (info.kind == IptvSourceKind.XTREAM) {
        strings.iptvInfoStateActive
    } else {
        strings.iptvInfoStateReachable
    }
    IptvSourceState.UNREACHABLE -> strings.iptvInfoStateUnreachable
    IptvSourceState.EXPIRED -> strings.iptvInfoStateExpired
    IptvSourceState.DISABLED -> strings.iptvInfoStateDisabled
    IptvSourceState.INVALID -> strings.iptvInfoStateInvalid
    IptvSourceState.UNKNOWN -> strings.iptvInfoStateUnknown
}
