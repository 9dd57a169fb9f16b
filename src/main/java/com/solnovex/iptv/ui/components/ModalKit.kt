/*
 * Provides D-pad driven modal dialogs for a TV screen: a single-choice list, a two-button
 * confirmation and the shared shell both render into. ChoiceModal and ConfirmModal each create a
 * ModalState, turn raw keys into PickerKey values through pickerKeyOf and track their own
 * highlighted index instead of relying on focus. They hand an onKey callback and their content to
 * SolnovexModal, which shows a scrim and a focused card and routes key-down events to that
 * callback. The state's progress value drives the scrim darkness and the card, animating to 1 on
 * entry. Every dismissal runs through modalState.close rather than calling the callback directly.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.skin.AccentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.TextPrimary
import com.solnovex.iptv.ui.theme.TextSecondary
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.util.LocalStrings
import kotlinx.coroutines.delay

/**
 * Entry animation length in milliseconds, shared by rememberModalState and a self-driven
 * ModalScrim so the card and the scrim rise together.
 */
private const val MODAL_ENTER_MS = 220
private const val MODAL_EXIT_MS = 150
/**
 * Peak scrim opacity; ModalScrim multiplies it by progress, so at progress 0.5 the black overlay
 * is drawn at alpha 0.36.
 */
private const val MODAL_SCRIM_ALPHA = 0.72f

/**
 * SolnovexModal consumes these keys even when onKey declines them, so D-pad presses cannot move
 * focus out of the dialog; Back and Enter are not in the set.
 */
internal val modalDpadKeys: Set<Key> = setOf(Key.DirectionUp, Key.DirectionDown, Key.DirectionLeft, Key.DirectionRight)

/**
 * Shows the options as a scrolling list with a Close row at the end, and highlights one row by
 * index. The highlight starts from the row whose key equals selectedKey, passed through
 * firstEnabledIndex. With closeOnSelect false, the modal stays open after a pick and each row
 * shows a check icon for the option matching selectedKey.
 */
@Composable
fun ChoiceModal(
    title: String,
    subtitle: String,
    options: List<ChoiceOption>,
    selectedKey: String,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
    closeOnSelect: Boolean = true,
) {
    val strings = LocalStrings.current
    val modalState = rememberModalState()
    // One flag per option plus the trailing close button, which is always enabled.
    val enabledRows = remember(options) { options.map { it.enabled } + true }

    // Any index at or past options.size is the Close row and dismisses; choosing a disabled row
    // does nothing, for clicks and the center key alike.
    fun choose(i: Int) {
        if (i >= options.size) {
            modalState.close(onDismiss)
            return
        }
        if (options[i].enabled) {
            val key = options[i].key
            // When closing, onSelect is handed to modalState.close instead of being called here;
            // otherwise it fires at once and the highlight stays where it is.
            if (closeOnSelect) modalState.close { onSelect(key) } else onSelect(key)
        }
    }

    // Re-keyed on options, so a new list resets the highlight; indexOfFirst yields -1 when no
    // option matches selectedKey, and that -1 goes to firstEnabledIndex unchanged.
    var index by remember(options) {
        mutableStateOf(firstEnabledIndex(enabledRows, options.indexOfFirst { it.key == selectedKey }))
    }
    val listState = rememberLazyListState()

    // Runs on each index change. LazyColumn item i is row i, because the Close button is the only
    // item after the options.
    androidx.compose.runtime.LaunchedEffect(index) {
        listState.ensureVisible(index)
    }

    SolnovexModal(
        state = modalState,
        onDismiss = onDismiss,
        widthDp = 560.dp,
        onKey = { key ->
            when (pickerKeyOf(key)) {
                // Up and down step with nextEnabledIndex over enabledRows, so the last stop can be
                // the Close row, whose flag is always true.
                PickerKey.UP -> {
                    index = nextEnabledIndex(index, -1, enabledRows)
                    true
                }
                PickerKey.DOWN -> {
                    index = nextEnabledIndex(index, 1, enabledRows)
                    true
                }
                PickerKey.CENTER -> {
                    choose(index)
                    true
                }
                // Left and right are consumed so focus cannot leave the list. A null result lets
                // unmapped keys fall through to SolnovexModal.
                PickerKey.LEFT, PickerKey.RIGHT -> true
                null -> false
            }
        },
    ) {
        Text(
            text = title,
            style = SolnovexTypography.sectionTitle,
            color = TextPrimary,
        )
        // A blank subtitle is replaced by a 14dp spacer, so the list starts roughly where it would
        // under a caption.
        if (subtitle.isNotBlank()) {
            Text(
                text = subtitle,
                style = SolnovexTypography.caption,
                color = TextSecondary,
                modifier = Modifier.padding(top = 4.dp, bottom = 14.dp),
            )
        } else {
            Spacer(Modifier.height(14.dp))
        }
        // Height is capped at 340dp, so longer lists scroll; this is why the highlight is kept in
        // view through ensureVisible.
        LazyColumn(
            modifier = Modifier.heightIn(max = 340.dp),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // checked is null when closeOnSelect is true, so no radio icon is drawn in that mode.
            itemsIndexed(options) { i, option ->
                ModalOptionRow(
                    title = option.title,
                    subtitle = option.caption,
                    selected = index == i,
                    checked = if (closeOnSelect) null else selectedKey == option.key,
                    enabled = option.enabled,
                    family = null,
                    dots = emptyList(),
                    onClick = { choose(i) },
                )
            }
            // The Close button sits at index options.size, matching the extra true appended to
            // enabledRows.
            item {
                PopupButton(
                    text = strings.close,
                    selected = index == options.size,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { choose(options.size) },
                )
            }
        }
    }
}

/**
 * Warning dialog with Cancel and a confirm button; step 0 highlights Cancel and step 1 the confirm
 * button, and it starts on Cancel. Each mapped key goes through confirmStep, which returns the
 * next step and an action. The mapped key is consumed even when the action is None. Unmapped keys
 * return false and fall back to SolnovexModal's D-pad rule.
 */
@Composable
fun ConfirmModal(
    title: String,
    message: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    val strings = LocalStrings.current
    val modalState = rememberModalState()
    var step by remember { mutableStateOf(0) }

    SolnovexModal(
        state = modalState,
        onDismiss = onCancel,
        widthDp = 520.dp,
        onKey = { key ->
            val pickerKey = pickerKeyOf(key) ?: return@SolnovexModal false
            val (nextStep, action) = confirmStep(step, pickerKey)
            step = nextStep
            when (action) {
                ConfirmAction.Confirm -> modalState.close(onConfirm)
                ConfirmAction.Cancel -> modalState.close(onCancel)
                ConfirmAction.None -> Unit
            }
            true
        },
    ) {
        PopupHeader(
            title = title,
            subtitle = message,
            icon = Icons.Default.Warning,
        )
        PopupButtonRow {
            PopupButton(
                strings.cancel,
                step == 0,
                Modifier,
                true,
                onClick = { modalState.close(onCancel) },
            )
            PopupButton(
                text = confirmLabel,
                selected = step == 1,
                onClick = { modalState.close(onConfirm) },
            )
        }
    }
}

/**
 * Puts the content in a card over a scrim inside ImmersiveDialog, requests focus for the card and
 * sends its key-down events to onKey. Pass state to share the caller's ModalState, so that the
 * caller's own close calls and this shell's dismissals animate the same progress.
 */
@Composable
fun SolnovexModal(
    onDismiss: () -> Unit,
    onKey: (Key) -> Boolean,
    widthDp: Dp,
    state: ModalState = rememberModalState(),
    content: @Composable ColumnScope.() -> Unit,
) {
    val modalState = state
    val requester = remember { FocusRequester() }
    // Back presses, taps outside the dialog and scrim clicks all use this, so onDismiss goes
    // through the same close path as buttons in the content.
    val dismiss = { modalState.close(onDismiss) }

    // The dialog window may not be attached yet, so focusing is retried a few times.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        // Up to 12 tries, 60ms apart, so about 720ms in all; runCatching swallows a failing
        // requestFocus, and the loop ends at the first success.
        repeat(12) {
            delay(60)
            val ok = runCatching { requester.requestFocus() }.isSuccess
            if (ok) return@LaunchedEffect
        }
    }

    ImmersiveDialog(
        onDismissRequest = dismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // Scrim and card both read progress through lambdas, so the animated value is read where
        // it is drawn rather than during composition.
        ModalScrim(onClick = dismiss, progress = { modalState.progress.value }) {
            // widthIn caps the available width at widthDp before fillMaxWidth takes 94% of it:
            // with 560dp on a wide screen the card is about 526dp, and on a 400dp screen it is
            // 376dp.
            val focusOnScrimModifier = Modifier
                .widthIn(max = widthDp)
                .fillMaxWidth(0.94f)
                .popupCard(progress = { modalState.progress.value })
                .focusRequester(requester)
                .focusable()
                .onPreviewKeyEvent { event ->
                    if (event.type == KeyEventType.KeyDown && onKey(event.key)) {
                        // Only key-down events reach onKey; key-ups of the four D-pad keys are
                        // still consumed by the branch below, while other key-ups pass on.
                        true
                    } else {
                        // Keep D-pad navigation inside the modal.
                        event.key in modalDpadKeys
                    }
                }

            // The padding comes after the card modifiers, so it insets the content inside the card
            // rather than around it.
            Column(modifier = focusOnScrimModifier.padding(24.dp), content = content)
        }
    }
}

/**
 * List row whose highlight comes from selected, not focus: the fill and border fade over 150ms
 * between an AccentWhite fill with a solid stroke and a faint tint with a transparent one. A null
 * checked hides the leading icon. A given family overrides the font of both texts. Each dot
 * becomes a small ringed swatch at the end.
 */
@Composable
fun ModalOptionRow(
    title: String,
    subtitle: String,
    selected: Boolean,
    checked: Boolean?,
    enabled: Boolean = true,
    family: FontFamily? = null,
    dots: List<Color> = emptyList(),
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(10.dp)
    val background by animateColorAsState(
        targetValue = if (selected) AccentWhite.copy(alpha = 0.22f) else Tint(0.05f),
        animationSpec = tween(150),
        label = "modal_row_bg",
    )
    val stroke by animateColorAsState(
        targetValue = if (selected) AccentWhite else Color.Transparent,
        animationSpec = tween(150),
        label = "modal_row_stroke",
    )

    // Disabled rows are dimmed to 45% and made unclickable; key-driven choosing is gated
    // separately by the caller.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (enabled) 1f else 0.45f)
            .background(background, shape)
            .border(2.dp, stroke, shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        checked?.let { isChecked ->
            Icon(
                imageVector = if (isChecked) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (isChecked) AccentWhite else TextSecondary,
            )
        }
        // The text column takes the remaining width, and both lines ellipsize at one line, so long
        // titles cannot push the icon or dots out.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                style = family?.let { SolnovexTypography.body.copy(fontFamily = it) } ?: SolnovexTypography.body,
                color = TextPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (subtitle.isNotBlank()) {
                Text(
                    text = subtitle,
                    style = family?.let { SolnovexTypography.caption.copy(fontFamily = it) } ?: SolnovexTypography.caption,
                    color = TextSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        if (dots.isNotEmpty()) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A 999dp corner radius is more than half of 16dp, so each swatch renders as a
                // circle.
                dots.forEach { color ->
                    Box(
                        modifier = Modifier
                            .size(16.dp)
                            .background(color, RoundedCornerShape(999.dp))
                            .border(1.dp, Tint(0.35f), RoundedCornerShape(999.dp)),
                    )
                }
            }
        }
    }
}

/**
 * Full-screen black overlay that calls onClick when tapped and centers its content. Its darkness
 * follows progress when one is given; otherwise it animates its own value from 0 to 1 over
 * MODAL_ENTER_MS.
 */
@Composable
fun ModalScrim(
    onClick: () -> Unit,
    progress: (() -> Float)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    val interaction = remember { MutableInteractionSource() }
    val contentInteraction = remember { MutableInteractionSource() }
    // Used only when no external progress is supplied.
    val owned = androidx.compose.runtime.remember { Animatable(if (progress == null) 0f else 1f) }
    if (progress == null) {
        androidx.compose.runtime.LaunchedEffect(Unit) {
            owned.animateTo(1f, tween(MODAL_ENTER_MS, easing = FastOutSlowInEasing))
        }
    }
    val scrimProgress = progress ?: { owned.value }

    // indication = null on both clickable layers means taps show no ripple on the scrim or on the
    // content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .drawBehind {
                // Because the value is read in drawBehind, progress changes only redraw. Clamping
                // keeps an overshooting value from going past 0.72 alpha.
                drawRect(color = Color.Black.copy(alpha = MODAL_SCRIM_ALPHA * scrimProgress().coerceIn(0f, 1f)))
            }
            .clickable(interactionSource = interaction, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Swallows clicks on the content so they don't reach the scrim.
        Box(
            modifier = Modifier
                .clickable(
                    interactionSource = contentInteraction,
                    indication = null,
                    onClick = {},
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}

/**
 * Creates one ModalState per call site, bound to the composition's coroutine scope. On first
 * composition it animates progress to 1 over 220ms with FastOutSlowInEasing. The effect is keyed
 * on the state, so recomposition does not restart it.
 */
@Composable
fun rememberModalState(): ModalState {
    val scope = rememberCoroutineScope()
    val state = remember { ModalState(scope) }
    androidx.compose.runtime.LaunchedEffect(state) {
        state.progress.animateTo(1f, tween(MODAL_ENTER_MS, easing = FastOutSlowInEasing))
    }
    return state
}

/**
 * Scrolls only when index sits on or beyond the first or last visible row, and leaves one row of
 * context on the side it moved toward.
 */
suspend fun LazyListState.ensureVisible(index: Int) {
    // Before the first layout no items are visible, so it jumps straight to the item without
    // animating.
    if (layoutInfo.visibleItemsInfo.isEmpty()) {
        scrollToItem(index)
        return
    }

    val first = layoutInfo.visibleItemsInfo.first().index
    val last = layoutInfo.visibleItemsInfo.last().index
    // The last visible row may be cut off; the minimum of 3 keeps the target off the top row when
    // fewer than three rows fit.
    val visibleCount = (last - first + 1).coerceAtLeast(3)

    when {
        // Example with rows 4..9 visible: index 4 scrolls row 3 to the top; index 9 gives
        // visibleCount 6 and scrolls to 9-6+2 = 5, leaving row 9 second from the bottom. Rows
        // strictly between the edges cause no scroll.
        index <= first -> animateScrollToItem((index - 1).coerceAtLeast(0))
        index >= last -> animateScrollToItem((index - visibleCount + 2).coerceAtLeast(0))
    }
}

/**
 * Maps the D-pad arrows and the three confirm keys to PickerKey; any other key yields null, so
 * callers can report it as unhandled.
 */
fun pickerKeyOf(key: Key): PickerKey? = when (key) {
    Key.DirectionUp -> PickerKey.UP
    Key.DirectionDown -> PickerKey.DOWN
    Key.DirectionLeft -> PickerKey.LEFT
    Key.DirectionRight -> PickerKey.RIGHT
    Key.Enter, Key.NumPadEnter, Key.DirectionCenter -> PickerKey.CENTER
    else -> null
}
