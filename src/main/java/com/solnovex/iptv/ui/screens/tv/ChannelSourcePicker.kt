/*
 * Shows a dialog of alternative streams for one channel and lets the user switch to one of them.
 * The candidate list is built off the main thread by channelSourceVariants, which matches on EPG
 * id or normalized base name and orders the results by the quality rank. Until that result
 * arrives, the dialog shows only the current channel. Each row gets a FocusRequester keyed by
 * channel id, and an effect scrolls to the current row and focuses it once the list has laid out.
 * Clicking the current row dismisses the dialog, and clicking any other row hands that channel to
 * onSelect.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.ui.components.ChannelLogo
import com.solnovex.iptv.ui.components.ImmersiveDialog
import com.solnovex.iptv.ui.components.popupCard
import com.solnovex.iptv.ui.skin.SolnovexFocusableSurface
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.skin.rememberSolnovexCardShape
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.IptvChannelClassifier
import com.solnovex.iptv.util.IptvChannelQuality
import com.solnovex.iptv.util.localStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Caps the list after sorting, so with more than 24 matches the entries that sort last are
 * dropped.
 */
private const val MAX_SOURCE_VARIANTS = 24

/**
 * Dialog listing alternative sources for the same logical channel. Picking the current one
 * dismisses the dialog; picking another one hands it to [onSelect].
 */
@Composable
fun ChannelSourcePicker(
    channel: IptvChannel,
    list: List<IptvChannel>,
    onDismiss: () -> Unit,
    onSelect: (IptvChannel) -> Unit,
) {
    val strings = localStrings.current
    // Recomputes whenever the channel id or the source list changes. The initial value holds just
    // the current channel, so the empty message can appear until the background result replaces
    // it.
    val variants by produceState(initialValue = listOf(channel), channel.id, list) {
        value = withContext(Dispatchers.Default) {
            channelSourceVariants(channel, list)
        }
    }
    val listState = rememberLazyListState()
    // Rebuilt only when variants changes. The row modifiers look up these requesters with
    // getValue, so every row id must have an entry; ids are unique because channelSourceVariants
    // applies distinctBy.
    val requesters = remember(variants) {
        variants.associate { it.id to FocusRequester() }
    }
    // The rows are the list the requesters were made for: the dialog is its own composition and
    // may recompose with the next variants before this one has made their requesters.
    val rows = variants

    LaunchedEffect(variants) {
        // If the current channel is not in the variants, indexOfFirst gives -1, which is clamped
        // to 0, so the effect scrolls to and focuses the first row instead.
        val idx = variants.indexOfFirst { it.id == channel.id }.coerceAtLeast(0)
        runCatching { listState.scrollToItem(idx) }
        // Let the list lay out before moving focus onto the current source.
        delay(80)
        // runCatching absorbs the exception requestFocus throws when the requester is not yet
        // attached to a laid-out row, for example if the 80 ms wait was not long enough.
        runCatching {
            variants.getOrNull(idx)?.let { requesters[it.id]?.requestFocus() }
        }
    }

    // Registered but disabled; the dialog's dismiss request closes the picker.
    BackHandler(enabled = false, onBack = onDismiss)

    // usePlatformDefaultWidth = false lets the backdrop Box fill the whole window rather than the
    // platform's default dialog width.
    ImmersiveDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = .82f))
                // Tap outside the card closes the picker.
                .clickable(onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            // The card takes 92% of the available width but never exceeds 640 dp. For example, a
            // 1000 dp window gives 920 dp, which is capped to 640 dp.
            Column(
                modifier = Modifier
                        .widthIn(max = 640.dp)
                        .fillMaxWidth(fraction = 0.92f)
                        // Tap inside the card should not bubble to the backdrop.
                        .clickable(enabled = false, onClick = {})
                        .popupCard()
                        .padding(20.dp),
            ) {
                Text(strings.channelSources, color = textPrimary, style = SolnovexSkin.typography.sectionTitle)
                Text(
                    channel.name,
                    color = textSecondary,
                    style = SolnovexSkin.typography.caption,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 2.dp, bottom = 14.dp),
                )
                // A size of one or less means the only entry is the current channel, including the
                // initial produceState value. The message is shown above the list, which still
                // renders that single row.
                if (variants.size <= 1) {
                    Text(
                        strings.channelSourcesEmpty,
                        color = textSecondary,
                        style = SolnovexSkin.typography.body,
                        modifier = Modifier.padding(vertical = 12.dp),
                    )
                }
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .heightIn(max = 360.dp)
                        .focusGroup(),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    itemsIndexed(rows, key = { _, candidate -> candidate.id }) { _, candidate ->
                        val shape = rememberSolnovexCardShape(SolnovexSkin.radius.sm)
                        // Identity is decided by id alone, so a candidate with the same name but a
                        // different id counts as another source.
                        val isCurrent = candidate.id == channel.id
                        val quality = sourceQualityLabel(candidate)
                        // The current row gets a light tint, and clicking it only closes the
                        // dialog.
                        SolnovexFocusableSurface(
                            shape = shape,
                            color = if (isCurrent) Tint(.10f) else SolnovexSkin.colors.surface,
                            onClick = { if (isCurrent) onDismiss() else onSelect(candidate) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(requesters.getValue(candidate.id)),
                        ) {
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 12.dp, vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                ChannelLogo(
                                    name = candidate.name,
                                    logoUrl = candidate.logo,
                                    size = 32.dp,
                                    cornerRadius = 6.dp,
                                )
                                Spacer(Modifier.width(12.dp))
                                Column(Modifier.weight(1f)) {
                                    // Falls back to the display name when the raw playlist title
                                    // is blank.
                                    Text(
                                        candidate.rawTitle.ifBlank { candidate.name },
                                        color = textPrimary,
                                        style = SolnovexSkin.typography.cardTitle,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                    // Blank parts are dropped before joining. For example, group
                                    // "News" on the current row gives "News • " followed by the
                                    // now-playing string, while a blank group on a non-current row
                                    // gives an empty subtitle, and no caption is drawn.
                                    val subtitle = listOf(
                                        candidate.group,
                                        if (isCurrent) strings.channelSourceNowPlaying else "",
                                    ).filter { it.isNotBlank() }.joinToString(" • ")
                                    if (subtitle.isNotBlank()) {
                                        Text(
                                            subtitle,
                                            color = textSecondary,
                                            style = SolnovexSkin.typography.caption,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis,
                                        )
                                    }
                                }
                                // The badge appears only when sourceQualityLabel finds a
                                // resolution tag or a quality level.
                                if (quality.isNotBlank()) {
                                    Spacer(Modifier.width(10.dp))
                                    Box(
                                        Modifier
                                            .background(Tint(.14f), RoundedCornerShape(6.dp))
                                            .padding(horizontal = 8.dp, vertical = 3.dp),
                                    ) {
                                        Text(
                                            quality,
                                            color = textPrimary,
                                            style = SolnovexSkin.typography.caption.copy(
                                                fontSize = 11.sp,
                                                fontWeight = FontWeight.SemiBold,
                                            ),
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds the candidate list: match by EPG id, or by normalized base name when the EPG ids do not
 * conflict. Sorted best-quality first, then alphabetically, capped at [MAX_SOURCE_VARIANTS].
 */
fun channelSourceVariants(current: IptvChannel, all: List<IptvChannel>): List<IptvChannel> {
    // A null or whitespace-only EPG id becomes an empty string, which disables both EPG-based
    // rules below.
    val epg = current.epgId?.trim().orEmpty()
    val baseKey = IptvChannelClassifier.normalizedBaseName(current.name)
    // The current channel is kept regardless of the rules, but only if it is present in all.
    // Matches are de-duplicated by id, ordered from the highest quality rank down, and then
    // ordered by lowercase name among equal ranks.
    return all
        .filter { candidate ->
            // Always include the current channel itself (so the user can see "playing now").
            if (candidate.id == current.id) return@filter true
            val cEpg = candidate.epgId?.trim().orEmpty()
            // EPG ids are compared after trimming and without regard to case, so "News.1" and "
            // news.1 " match.
            val sameEpg = epg.isNotEmpty() && cEpg.equals(epg, ignoreCase = true)
            // A conflict exists only when both sides have a non-empty EPG id and the two differ. A
            // candidate with no EPG id never conflicts.
            val differentEpg = epg.isNotEmpty() && cEpg.isNotEmpty() && !cEpg.equals(epg, ignoreCase = true)
            val sameBase = baseKey.isNotEmpty() &&
                IptvChannelClassifier.normalizedBaseName(candidate.name) == baseKey
            // Worked cases for a current channel with EPG "news.1". A candidate with EPG "NEWS.1"
            // is included whatever its name. A same-base-name candidate with no EPG id is
            // included. A same-base-name candidate with EPG "sport.2" is excluded. When the
            // current channel has no EPG id, only the base-name rule applies.
            sameEpg || (sameBase && !differentEpg)
        }
        .distinctBy { it.id }
        .sortedWith(compareByDescending<IptvChannel> { sourceQualityRank(it) }.thenBy { it.name.lowercase() })
        .take(MAX_SOURCE_VARIANTS)
}

/**
 * Higher numbers sort first, and a channel whose quality cannot be detected gets 0 and sorts after
 * every detected level.
 */
private fun sourceQualityRank(channel: IptvChannel): Int = when (IptvChannelClassifier.detectQuality(channel)) {
    IptvChannelQuality.UHD -> 4
    IptvChannelQuality.FHD -> 3
    IptvChannelQuality.HD -> 2
    IptvChannelQuality.SD -> 1
    null -> 0
}

/**
 * Prefers the more specific resolution tag, then the quality level. The empty-string fallback
 * hides the badge in the row.
 */
private fun sourceQualityLabel(channel: IptvChannel): String =
    IptvChannelClassifier.detectResolutionTag(channel)?.label
        ?: IptvChannelClassifier.detectQuality(channel)?.label
        ?: ""
