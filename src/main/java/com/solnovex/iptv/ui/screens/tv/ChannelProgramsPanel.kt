/*
 * Shows a channel's program list in a full-screen dialog and turns a selected row into replay,
 * live playback or a message. The rows come from the now/next data plus, when catchup is
 * supported, a history list that loads asynchronously. buildChannelProgramList merges these,
 * removes duplicate start times, sorts the result and prunes old rows. Each row is classified as
 * past, live or future against one timestamp captured when the panel enters composition, and that
 * class decides dimming, the badge and the click action. Focus requesters keyed by start time let
 * a launched effect scroll to the live row and focus it. panelTime and panelDay format instants in
 * the device's default zone.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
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
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvGuideHistory
import com.solnovex.iptv.data.model.IptvNowNext
import com.solnovex.iptv.data.model.IptvProgram
import com.solnovex.iptv.ui.components.ChannelLogo
import com.solnovex.iptv.ui.components.ImmersiveDialog
import com.solnovex.iptv.ui.components.popupCard
import com.solnovex.iptv.ui.skin.SolnovexFocusableSurface
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.skin.rememberSolnovexCardShape
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.accentGreen
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.Strings
import com.solnovex.iptv.util.localStrings
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay

/**
 * Kanalın (catchup dahil) program listesi: EPG zaman çizelgesi değil, ortalanmış liste kartı.
 *
 * Satır düzeni: saat | başlık/açıklama | badge. Açılışta odak canlı programa (yoksa ilk
 * gelecek programa, o da yoksa son öğeye) konur; kullanıcı D-pad ile geçmiş → gelecek
 * serbest gezinebilir. Gelecek programda OK → "yayınlanmadı" mesajı.
 */
@Composable
fun ChannelProgramsPanel(
    channel: IptvChannel,
    next: IptvNowNext?,
    supportsCatchup: Boolean,
    loadHistory: suspend (IptvChannel) -> List<IptvProgram>,
    onDismiss: () -> Unit,
    onReplay: (IptvProgram) -> Unit,
    onLive: (IptvProgram) -> Unit,
    onMessage: (String) -> Unit,
) {
    val s = localStrings.current
    // A null value means history is still loading. Without catchup support the initial value is
    // already an empty list, so the loading caption never appears and the empty message can show
    // at once. The key is channel.id, so switching channels restarts the load.
    val history by produceState<List<IptvProgram>?>(
        initialValue = if (supportsCatchup) null else emptyList(),
        channel.id,
    ) {
        // Any failure from loadHistory becomes an empty list, so the panel carries on as if the
        // channel had no history rather than staying in the loading state.
        if (supportsCatchup) value = runCatching { loadHistory(channel) }.getOrDefault(emptyList())
    }
    // This is captured once and never refreshed. Rows therefore keep their past, live or future
    // class, badge and click action for as long as the panel stays in composition, even if a
    // program ends meanwhile.
    val nowMs = remember { System.currentTimeMillis() }
    // This is also fixed when the panel is first composed. panelDay compares against this date, so
    // a panel left open past midnight still treats the old date as today.
    val today = remember { LocalDate.now() }
    // While history is null, orEmpty builds the list from now/next alone. When history arrives,
    // this block runs again and the list grows.
    val programs = remember(history, next) {
        buildChannelProgramList(channel, next, history.orEmpty(), nowMs)
    }

    val listState = rememberLazyListState()
    // There is one requester per start time, matching the LazyColumn key. buildChannelProgramList
    // groups by start time, so no two rows share a key and every row has exactly one entry here.
    val itemFocusRequesters = remember(programs) {
        programs.associate { it.startUtcMillis to FocusRequester() }
    }
    // The fallbacks run live first, then the first future row, then the last row. For example,
    // with only past rows at indices 0 to 4, no live or future match is found and focus goes to
    // index 4, the latest past row. An empty list gives -1, which the effect below never uses
    // because it returns early.
    val initialFocusIndex = remember(programs) {
        programs.indexOfFirst { epgTemporalState(it, nowMs) == EpgTemporalState.Live }.takeIf { it >= 0 }
            ?: programs.indexOfFirst { epgTemporalState(it, nowMs) == EpgTemporalState.Future }.takeIf { it >= 0 }
            ?: programs.lastIndex
    }
    // Scrolling lands two rows above the target so the focused row is not pinned to the top edge.
    // For example, index 5 scrolls to 3 and index 1 scrolls to 0. The short delay lets the lazy
    // list compose that row before focus is requested. requestFocus can throw if the requester is
    // not attached yet, hence runCatching.
    // Initial focus is placed only once, so a later list change keeps the user's position.
    val initialFocusPlaced = remember { mutableStateOf(false) }
    LaunchedEffect(programs) {
        // The effect restarts whenever programs changes, so this guard stops focus being moved
        // again after the history-backed list has placed it.
        if (programs.isEmpty() || initialFocusPlaced.value) return@LaunchedEffect
        // Başlangıç öğesinin biraz üstüne kaydır, kısa bir beklemeden sonra odağı o öğeye ver.
        runCatching { listState.scrollToItem(maxOf(initialFocusIndex - 2, 0)) }
        delay(80L)
        runCatching {
            itemFocusRequesters[programs.getOrNull(initialFocusIndex)?.startUtcMillis]?.requestFocus()
        }
        // While the history loads, the list holds only now/next; its arrival places focus once more.
        if (history != null) initialFocusPlaced.value = true
    }

    // Geri → doğrudan bu paneli kapat.
    BackHandler(onBack = onDismiss)

    // usePlatformDefaultWidth is false, so the dialog does not clamp its width and the dim overlay
    // Box can cover the whole screen.
    ImmersiveDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Yarı saydam tam ekran katman ve ortalanmış kart; kartın dışına tıklayınca kapanır.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.82f))
                .clickable(onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            // widthIn runs first, so the fraction applies to a maximum of 720dp. A wide screen
            // gets 0.94 × 720 = 676.8dp; a 600dp-wide window gets 0.94 × 600 = 564dp.
            Column(
                modifier = Modifier
                    .widthIn(max = 720.dp)
                    .fillMaxWidth(0.94f)
                    .clickable(enabled = false, onClick = {})
                    .popupCard()
                    .padding(20.dp),
            ) {
                // Başlık: logo + "Kanal Programları" + kanal adı
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The header shows the channel logo at 34dp with 6dp corners, followed by a
                    // title column that takes the remaining width.
                    ChannelLogo(name = channel.name, logoUrl = channel.logo, size = 34.dp, cornerRadius = 6.dp)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(
                            s.channelProgramsTitle,
                            style = SolnovexSkin.typography.sectionTitle,
                            color = textPrimary,
                        )
                        Text(
                            channel.name,
                            style = SolnovexSkin.typography.caption,
                            color = textSecondary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }

                Spacer(Modifier.padding(top = 12.dp))

                // The loading caption appears only while catchup history is still pending. The
                // list below still renders whatever now/next rows exist.
                if (history == null) {
                    Text(
                        s.programsLoadingHistory,
                        style = SolnovexSkin.typography.caption,
                        color = textSecondary,
                        modifier = Modifier.padding(bottom = 8.dp),
                    )
                }
                // The empty message waits until history is settled. This keeps an empty now/next
                // list from reading as "no programs" while history may still fill it.
                if (programs.isEmpty() && history != null) {
                    Text(
                        s.programsEmpty,
                        style = SolnovexSkin.typography.body,
                        color = textSecondary,
                        modifier = Modifier.padding(vertical = 12.dp),
                    )
                }

                // The height is capped at 380dp, so long lists scroll inside the card. focusGroup
                // groups the rows for D-pad focus traversal.
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .heightIn(max = 380.dp)
                        .focusGroup(),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Start time serves as the stable key, and it is unique because
                    // buildChannelProgramList keeps one program per start time.
                    itemsIndexed(
                        items = programs,
                        key = { _, program -> program.startUtcMillis },
                    ) { _, program ->
                        val temporal = epgTemporalState(program, nowMs)
                        // Only past rows can be replayable, and only when
                        // IptvGuideHistory.canReplay accepts the channel and program at the
                        // captured nowMs.
                        val replayable = temporal == EpgTemporalState.Past &&
                            IptvGuideHistory.canReplay(channel, program, nowMs)
                        val shape = rememberSolnovexCardShape(SolnovexSkin.radius.sm)
                        // Live rows and replayable past rows keep primary text colour. Future rows
                        // and past rows that cannot be replayed use the secondary colour.
                        val dimmed = temporal == EpgTemporalState.Future ||
                            (temporal == EpgTemporalState.Past && !replayable)
                        // getValue throws on a missing key. Every row finds its requester because
                        // both this list and the requester map come from the same programs value.
                        val surfaceModifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(itemFocusRequesters.getValue(program.startUtcMillis))
                        // Şu an yayınlanan satır hafif vurgulanır.
                        val rowColor = if (temporal == EpgTemporalState.Live) Tint(0.10f) else SolnovexSkin.colors.surface

                        SolnovexFocusableSurface(
                            modifier = surfaceModifier,
                            shape = shape,
                            color = rowColor,
                            onClick = {
                                when (temporal) {
                                    // Non-replayable past rows do not exist here unless they ended
                                    // within the last 30 minutes, since buildChannelProgramList
                                    // drops the older ones. Those recent rows answer with the
                                    // unavailable message.
                                    EpgTemporalState.Past -> {
                                        if (replayable) onReplay(program) else onMessage(s.programReplayUnavailable)
                                    }
                                    // A live row hands the program to onLive and does not check
                                    // catchup support.
                                    EpgTemporalState.Live -> onLive(program)
                                    // Future rows are focusable but only report that the program
                                    // has not started yet.
                                    EpgTemporalState.Future -> onMessage(s.programNotStarted)
                                }
                            },
                            content = {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 12.dp, vertical = 10.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // Saat sol
                                    Column(modifier = Modifier.width(92.dp)) {
                                        // This shows a start–end range in 24-hour device-local
                                        // time, for example "20:00 - 21:30".
                                        Text(
                                            "${panelTime(program.startUtcMillis)} - ${panelTime(program.endUtcMillis)}",
                                            style = SolnovexSkin.typography.caption.copy(fontSize = 12.sp),
                                            color = if (dimmed) textSecondary else textPrimary,
                                            maxLines = 1,
                                        )
                                        // The second line appears only when the program starts on
                                        // a different local date than today, for example after
                                        // midnight or during earlier days of history.
                                        panelDay(program.startUtcMillis, today)?.let { day ->
                                            Text(
                                                day,
                                                style = SolnovexSkin.typography.caption.copy(fontSize = 10.sp),
                                                color = textSecondary,
                                                maxLines = 1,
                                            )
                                        }
                                    }
                                    Spacer(Modifier.width(10.dp))
                                    // Başlık + açıklama
                                    Column(modifier = Modifier.weight(1f)) {
                                        // The title goes through sanitizeEpgTitle before display,
                                        // while filtering and grouping in buildChannelProgramList
                                        // use the raw title.
                                        Text(
                                            sanitizeEpgTitle(program.title),
                                            style = SolnovexSkin.typography.cardTitle,
                                            color = if (dimmed) textSecondary else textPrimary,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis,
                                        )
                                        // Null, empty or whitespace-only descriptions are skipped,
                                        // so those rows show the title alone.
                                        program.description?.takeIf { it.isNotBlank() }?.let { desc ->
                                            Text(
                                                desc,
                                                style = SolnovexSkin.typography.caption.copy(fontSize = 11.sp),
                                                color = textSecondary,
                                                maxLines = 1,
                                                overflow = TextOverflow.Ellipsis,
                                            )
                                        }
                                    }
                                    // Durum badge'i sağda: Canlı kırmızı, Tekrar yeşil.
                                    val badge = when {
                                        // Live is checked first. replayable implies Past, so the
                                        // two badges never compete; future rows and non-replayable
                                        // past rows get no badge.
                                        temporal == EpgTemporalState.Live -> s.live to liveRed
                                        replayable -> s.programBadgeReplay to accentGreen
                                        else -> null
                                    }
                                    // The spacer is added only together with a badge, so rows
                                    // without one let the title column run to the row's end.
                                    badge?.let { (label, accent) ->
                                        Spacer(Modifier.width(10.dp))
                                        Text(
                                            label,
                                            style = SolnovexSkin.typography.caption.copy(
                                                fontSize = 10.sp,
                                                fontWeight = FontWeight.Bold,
                                            ),
                                            color = textPrimary,
                                            modifier = Modifier
                                                .background(accent.copy(alpha = 0.85f), RoundedCornerShape(4.dp))
                                                .padding(horizontal = 7.dp, vertical = 2.dp),
                                        )
                                    }
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}

/** now/next + EPG geçmişini birleştirip başlangıç zamanına göre sıralar; tekrar izlenemeyen ve
 *  30 dakikadan önce bitmiş geçmiş programları eler. Aynı başlangıç zamanlı kayıtlardan
 *  catchup bilgisi olan tercih edilir. */
fun buildChannelProgramList(
    channel: IptvChannel,
    nowNext: IptvNowNext?,
    history: List<IptvProgram>,
    nowMs: Long,
): List<IptvProgram> {
    // The base order is recent, now, next, later and then upcoming. Sorting comes later, but this
    // order still matters: within a start-time group with no catchup info, the first item wins, so
    // now/next entries take precedence over history entries.
    val base = buildList {
        nowNext?.let { nn ->
            addAll(nn.recent)
            nn.now?.let(::add)
            nn.next?.let(::add)
            nn.later?.let(::add)
            addAll(nn.upcoming)
        }
    }
    // Rows with blank titles and rows whose end is not after their start are dropped before
    // grouping. For example, a now entry with null catchupAvailable and a history entry at the
    // same start time with a non-null value resolve to the history entry.
    return (base + history)
        .filter { it.title.isNotBlank() && it.endUtcMillis > it.startUtcMillis }
        .groupBy { it.startUtcMillis }
        .map { (_, group) -> group.firstOrNull { it.catchupAvailable != null } ?: group.first() }
        .sortedBy { it.startUtcMillis }
        .filter { p ->
            val itemTemporal = epgTemporalState(p, nowMs)
            // Live and future rows always stay. Past rows stay if they are replayable or ended
            // within the last 30 minutes. With nowMs at 12:00, a program ending 11:40 is kept,
            // while one ending 11:20 is dropped unless canReplay accepts it.
            when {
                itemTemporal == EpgTemporalState.Live || itemTemporal == EpgTemporalState.Future -> true
                IptvGuideHistory.canReplay(channel, p, nowMs) -> true
                else -> p.endUtcMillis > nowMs - 1_800_000L
            }
        }
}

/**
 * Both formatters are created once and shared. DateTimeFormatter is immutable, so every row can
 * reuse the same instances.
 */
private val panelTimeFmt = DateTimeFormatter.ofPattern("HH:mm")
private val panelDayFmt = DateTimeFormatter.ofPattern("dd.MM")
/**
 * This colour fills the Live badge background, drawn at 85% alpha behind primary-coloured text.
 */
private val liveRed = Color(0xFFFF3B30)

/**
 * The instant is converted in the device's current default zone on every call, so the shown times
 * follow the system time-zone setting.
 */
private fun panelTime(ms: Long): String =
    panelTimeFmt.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()))

/** Bugün değilse tarih etiketi ("06.05"); bugünse null (saat yeterli). */
private fun panelDay(ms: Long, today: LocalDate): String? {
    // This date comes from the same default zone as panelTime, so the time and day labels of a row
    // always agree with each other.
    val d = Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate()
    return if (d == today) null else panelDayFmt.format(d)
}
