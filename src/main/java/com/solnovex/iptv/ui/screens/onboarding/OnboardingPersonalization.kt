/*
 * Builds the onboarding wizard's step screens and the D-pad row model behind them. wizardRows
 * turns a step and the current state into an ordered list of focusable rows, each with a column
 * count and the index of the current value in that row. WizardStep takes that list plus the
 * focused row index and column, and each widget checks colFor to see whether it holds focus, so
 * both functions must use the same FormRowId values for a step. Picker rows get their text from
 * pickerRowLabel and pickerRowValue, which map stored values to localized strings. On compact
 * screens the step scrolls and follows the focused row; otherwise FitToHeight scales it to fit,
 * and StepButtons stays docked below in both cases.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solnovex.iptv.data.repository.HomeServerKind
import com.solnovex.iptv.ui.components.Avatar
import com.solnovex.iptv.ui.components.AvatarRegistry
import com.solnovex.iptv.ui.components.ensureVisible
import com.solnovex.iptv.ui.screens.settings.TMDB_LANGUAGES
import com.solnovex.iptv.ui.screens.settings.localizeLanguageName
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.skin.onAccentWhite
import com.solnovex.iptv.ui.theme.AppThemes
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.ThemePalette
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalAppLanguage
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.Strings

/**
 * Flattens each avatar category's id list into one list, in category order. An avatar's position
 * in this list is its column in the AVATAR row: wizardRows derives the starting column from it and
 * AvatarRow renders by index, so both stay aligned only while they read this same list.
 */
internal val onboardingAvatarIds: List<Int> =
    AvatarRegistry.categories.flatMap { it.second }

/**
 * Theme ids in AppThemes.all order, the same order WizardStep chunks into rows of four; wizardRows
 * turns the current theme's index here into THEME_TOP and THEME_BOTTOM columns.
 */
internal val onboardingThemeIds: List<String> = AppThemes.all.map { it.id }

/**
 * Stored values are English names. The first entry is the exact string audioLanguageLabel maps to
 * the localized original-audio label, so renaming it here breaks that match.
 */
internal val onboardingAllAudioLanguages: List<String> = listOf(
    "Auto (Original)", "Turkish", "English", "German", "Arabic", "French", "Spanish", "Italian",
    "Portuguese", "Portuguese (Brazil)", "Russian", "Dutch", "Polish", "Greek", "Japanese", "Korean",
    "Chinese", "Hindi", "Persian", "Hebrew", "Bulgarian", "Romanian", "Hungarian", "Czech",
    "Slovak", "Croatian", "Serbian", "Slovenian", "Ukrainian", "Swedish", "Norwegian", "Danish",
    "Finnish", "Estonian", "Lithuanian", "Indonesian", "Thai", "Vietnamese", "Bengali",
)

/** A horizontal row of avatars. */
@Composable
private fun AvatarRow(selected: Int, focused: Int, onSelect: (Int) -> Unit) {
    // The effect below is keyed on focused, so it runs again on every focus move. A negative
    // index, which colFor yields when the avatar row does not hold focus, leaves the scroll where
    // it is.
    val state = rememberLazyListState()
    // Auto-scroll the avatar row so the D-pad-focused avatar is always on-screen.
    LaunchedEffect(focused) { if (focused >= 0) state.ensureVisible(focused) }
    LazyRow(
        state = state,
        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Items are rendered by position: onSelect receives the index into onboardingAvatarIds,
        // not the avatar id, while the selected ring is matched by id. Callers must map the index
        // back through the same list.
        itemsIndexed(onboardingAvatarIds) { index, id ->
            val isFocused = index == focused
            val isSelected = id == selected
            // Focus outranks selection. A focused avatar grows to 110% with a full-strength 2dp
            // ring, a selected but unfocused one keeps a 60%-alpha 1dp ring, and any other avatar
            // gets a faint tint.
            val scale by animateFloatAsState(if (isFocused) 1.1f else 1f, tween(150), label = "onboarding_avatar_scale")
            val stroke by animateColorAsState(
                if (isFocused) accentWhite else if (isSelected) accentWhite.copy(alpha = 0.6f) else Tint(0.12f),
                tween(150),
                "onboarding_avatar_stroke",
            )
            // The scale is applied in a graphics layer ahead of size and clip, so the 64dp slot
            // keeps its place in the row and growing never pushes neighbours aside.
            Box(
                modifier = Modifier
                    .graphicsLayer { scaleX = scale; scaleY = scale }
                    .size(64.dp)
                    .clip(CircleShape)
                    .border(
                        width = if (isFocused) 2.dp else 1.dp,
                        color = stroke,
                        shape = CircleShape,
                    )
                    .clickable { onSelect(index) },
                contentAlignment = Alignment.Center,
            ) {
                // The focused avatar animates at 50 fps and all others at 28.
                Avatar(id = id, size = 50.dp, fps = if (isFocused) 50 else 28)
            }
        }
    }
}

/**
 * A horizontal row of mutually-exclusive chips. The chip at [selectedIndex] shows a check, the
 * chip at [focusedIndex] is highlighted and kept in view. [onSelect] receives the chip's index.
 */
@Composable
internal fun ChipRow(
    options: List<String>,
    selectedIndex: Int,
    focusedIndex: Int,
    onSelect: (Int) -> Unit,
) {
    // A selectedIndex or focusedIndex of -1, or any index outside options, matches no chip, so
    // nothing is checked or highlighted. The scroll effect below also skips negative indexes.
    val state = rememberLazyListState()
    // Auto-scroll the chip row so the D-pad-focused chip is always on-screen.
    LaunchedEffect(focusedIndex) { if (focusedIndex >= 0) state.ensureVisible(focusedIndex) }
    LazyRow(
        state = state,
        contentPadding = PaddingValues(horizontal = 2.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // onSelect gets the chip's position in options; mapping it back to a stored value is left
        // to the caller.
        itemsIndexed(options) { i, label ->
            OnboardingChip(
                label = label,
                selected = i == selectedIndex,
                focused = i == focusedIndex,
                onClick = { onSelect(i) },
            )
        }
    }
}

/**
 * Width constraints pass through unchanged, so only height is fitted. Content taller than the
 * bound is drawn smaller rather than being clipped or scrolled, and this is a single-pass layout
 * with no intrinsic measurement.
 */
@Composable
private fun FitToHeight(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Measures the content at its natural height and scales it down when it exceeds the available height.
    Layout(content = content, modifier = modifier) { measurables, constraints ->
        val placeables = measurables.map { it.measure(constraints.copy(minHeight = 0, maxHeight = Constraints.Infinity)) }
        // With several children the largest width and largest height win, and every child is
        // placed at the origin, so children overlap. With no children the size falls back to 0
        // before coercion.
        val contentWidth = placeables.maxOfOrNull { it.width } ?: 0
        val contentHeight = placeables.maxOfOrNull { it.height } ?: 0
        // Example: content 900px tall in a 600px bound gives scale 600/900 ≈ 0.667 and a reported
        // height of 600. Content that fits, or an unbounded height, keeps scale 1.
        val scale = if (constraints.hasBoundedHeight && contentHeight > constraints.maxHeight) {
            constraints.maxHeight.toFloat() / contentHeight
        } else {
            1f
        }
        // The reported width is the unscaled content width. A shrunken step therefore still claims
        // its full width, and the horizontal transform origin keeps the smaller drawing centred in
        // it.
        val width = contentWidth.coerceIn(constraints.minWidth, constraints.maxWidth)
        // Truncating with toInt and then coercing keeps the reported height inside the incoming
        // min and max even when scaling rounds down.
        val height = (contentHeight * scale).toInt().coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            placeables.forEach {
                it.placeWithLayer(0, 0) {
                    scaleX = scale
                    scaleY = scale
                    // The origin at the top centre shrinks the content toward the top edge, so the
                    // scaled drawing starts where the unscaled one would and ends inside the
                    // reported height.
                    transformOrigin = TransformOrigin(0.5f, 0f)
                }
            }
        }
    }
}

/** Small uppercase field label. */
@Composable
internal fun FormLabel(text: String, focused: Boolean) {
    // The label fades to the accent color over 150ms while its field holds focus and back to the
    // secondary color when focus leaves.
    val color by animateColorAsState(
        if (focused) accentWhite else textSecondary,
        tween(150),
        "onboarding_form_label",
    )
    // Upper-casing uses the app language's locale rather than the device default. This matters for
    // locale-specific case rules such as the Turkish dotted and dotless i.
    Text(
        text = text.uppercase(java.util.Locale.forLanguageTag(LocalAppLanguage.current.code)),
        color = color,
        style = SolnovexTypography.label.copy(fontWeight = FontWeight.SemiBold, letterSpacing = 1.5.sp),
        modifier = Modifier.padding(start = 2.dp, bottom = 10.dp),
    )
}

/** Landscape vs Poster layout card with an animated preview. */
@Composable
private fun LayoutCard(poster: Boolean, label: String, active: Boolean, focused: Boolean, compact: Boolean, onClick: () -> Unit) {
    // The focused card grows to 105%. Its border follows the same focused, then active, then idle
    // priority used by the other cards in this file.
    val scale by animateFloatAsState(if (focused) 1.05f else 1f, tween(150), label = "onboarding_layout_scale")
    val borderColor by animateColorAsState(
        if (focused) accentWhite else if (active) accentWhite.copy(alpha = 0.6f) else Tint(0.1f),
        tween(150),
        "onboarding_layout_stroke",
    )
    // A back-and-forth drift phase; it only moves the preview cards while the card is focused.
    val scrollDrift by rememberInfiniteTransition("onboarding_layout_drift").animateFloat(
        0f,
        1f,
        infiniteRepeatable(tween(2400, easing = LinearEasing), RepeatMode.Reverse),
        "onboarding_layout_drift_value",
    )
    // emphasis eases from 0 to 1 over 400ms when focus arrives and back when focus leaves. The
    // drift below is multiplied by it, so the preview motion fades in and out instead of jumping,
    // while the infinite transition itself keeps running.
    val emphasis by animateFloatAsState(
        if (focused) 1f else 0f,
        tween(400, easing = FastOutSlowInEasing),
        label = "onboarding_layout_motion",
    )
    val accentColor = accentWhite
    val cardTint = Tint(0.12f)
    val headerTint = Tint(0.2f)
    Column(
        modifier = Modifier
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Compact cards are 150×100dp and full cards 340×210dp. The clip on this box trims preview
        // cards drawn past the canvas's right edge into the padding.
        Box(
            modifier = Modifier
                .size(width = if (compact) 150.dp else 340.dp, height = if (compact) 100.dp else 210.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(Tint(0.04f))
                .border(if (focused) 3.dp else 1.5.dp, borderColor, RoundedCornerShape(18.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            Canvas(Modifier
                .fillMaxSize()
                .padding(14.dp)) {
                val w = this.size.width
                val h = this.size.height
                // Canvas layout in fractions of the height: the header band covers the top 34%,
                // and the first card row starts at 42%.
                val contentTop = h * 0.34f
                // Poster cards are tall and landscape cards short and wide. On a 100px-high canvas
                // a poster card is 50×34px, and a landscape card is 26px high and about 46px wide.
                val barH = (if (poster) 0.5f else 0.26f) * h
                val barW = (if (poster) 0.68f else 1.78f) * barH
                // The gap is 3% of the width. It separates cards within a row and also the two
                // landscape rows.
                val gap = w * 0.03f
                // Horizontal offset of the preview cards; zero when the card is not focused.
                val scroll = scrollDrift * emphasis * w * 0.08f
                // header bar
                drawRoundRect(headerTint, Offset(0f, 0f), Size(w, contentTop), CornerRadius(10f, 10f))
                // A short accent bar inside the header, 5% in from the left and 22% down, stands
                // in for a title.
                drawRoundRect(accentColor, Offset(w * 0.05f, h * 0.22f), Size(w * 0.25f, h * 0.05f), CornerRadius(4f, 4f))
                // scrolling content: partial cards are drawn at the edges. Poster = row 1 only;
                // Landscape = 2 rows.
                var x = -scroll; var k = 0
                // Starting at -scroll, slots are stepped by barW + gap until a left edge reaches
                // the width. The rightEdge test skips slots already wholly off the left side. k
                // counts every slot, drawn or not, so the accent colour marks the strip's second
                // slot.
                while (x < w) {
                    val rightEdge = x + barW
                    if (rightEdge > 0f) {
                        drawRoundRect(
                            color = if (k == 1) accentColor.copy(alpha = 0.85f) else cardTint,
                            topLeft = Offset(x, h * 0.42f),
                            size = Size(barW, barH),
                            cornerRadius = CornerRadius(8f, 8f),
                        )
                    }
                    x += barW + gap
                    k++
                }
                if (!poster) {
                    // The second landscape row drifts at 60% of the first row's offset, which
                    // gives a parallax effect. Despite its name, y holds an x coordinate here; the
                    // row sits one card height plus a gap below the first row.
                    var y = -scroll * 0.6f
                    while (y < w) {
                        val lx = y + barW
                        if (lx > 0f) {
                            drawRoundRect(
                                color = cardTint,
                                topLeft = Offset(y, h * 0.42f + barH + gap),
                                size = Size(barW, barH),
                                cornerRadius = CornerRadius(8f, 8f),
                            )
                        }
                        y += barW + gap
                    }
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // Only the active layout gets the check icon. The label text brightens when the card
            // is either active or focused.
            if (active) {
                Icon(Icons.Default.Check, null, tint = accentWhite, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(6.dp))
            }
            Text(
                text = label,
                color = if (active || focused) textPrimary else textSecondary,
                style = SolnovexTypography.cardTitle,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/** Pill-shaped chip: a check when selected, an accent fill and a slight grow when focused. */
@Composable
private fun OnboardingChip(label: String, selected: Boolean, focused: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(999.dp)
    val bg by animateColorAsState(
        if (focused) accentWhite else if (selected) accentWhite.copy(alpha = 0.2f) else Tint(0.06f),
        tween(150),
        "onboarding_chip_bg",
    )
    val stroke by animateColorAsState(
        if (focused) accentWhite else if (selected) accentWhite.copy(alpha = 0.6f) else Tint(0.12f),
        tween(150),
        "onboarding_chip_stroke",
    )
    val textColor by animateColorAsState(
        if (focused) onAccentWhite else if (selected) textPrimary else textSecondary,
        tween(150),
        "onboarding_chip_text",
    )
    val scale by animateFloatAsState(if (focused) 1.06f else 1f, tween(150), label = "onboarding_chip_scale")
    Row(
        modifier = Modifier
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .clip(shape)
            .background(bg, shape)
            .border(1.dp, stroke, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (selected) {
            Icon(Icons.Default.Check, null, tint = textColor, modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(
            text = label,
            color = textColor,
            maxLines = 1,
            style = SolnovexTypography.button.copy(fontSize = 15.sp),
        )
    }
}

/** A clickable full-width row showing a setting's label and its current value. */
@Composable
internal fun PickerRow(label: String, value: String, focused: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    val bg by animateColorAsState(
        if (focused) accentWhite else Tint(0.06f),
        tween(150),
        "onboarding_picker_bg",
    )
    val stroke by animateColorAsState(
        if (focused) accentWhite else Tint(0.12f),
        tween(150),
        "onboarding_picker_stroke",
    )
    val labelColor by animateColorAsState(
        if (focused) onAccentWhite else textPrimary,
        tween(150),
        "onboarding_picker_label",
    )
    val valueColor by animateColorAsState(
        if (focused) onAccentWhite else accentWhite,
        tween(150),
        "onboarding_picker_value",
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(bg, shape)
            .border(1.dp, stroke, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 22.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = labelColor,
            maxLines = 1,
            style = SolnovexTypography.button.copy(fontSize = 16.sp),
        )
        Text(
            text = value,
            color = valueColor,
            maxLines = 1,
            style = SolnovexTypography.button.copy(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
        )
        Spacer(Modifier.width(10.dp))
        Icon(Icons.Default.ArrowForward, null, tint = valueColor, modifier = Modifier.size(18.dp))
    }
}

/** Animated theme preview card. */
@Composable
private fun ThemeCard(palette: ThemePalette, label: String, active: Boolean, focused: Boolean, compact: Boolean, onClick: () -> Unit) {
    // The focused theme card grows to 107%. A thicker border and the top-end badge separate focus
    // from the active theme.
    val scale by animateFloatAsState(if (focused) 1.07f else 1f, tween(150), label = "onboarding_theme_scale")
    val border by animateColorAsState(
        if (focused) accentWhite else if (active) accentWhite.copy(alpha = 0.6f) else Tint(0.1f),
        tween(150),
        "onboarding_theme_stroke",
    )
    // Palettes without an accent color use ink instead for the toolbar pill and the bottom bar.
    val accent = palette.accent ?: palette.ink
    Column(
        modifier = Modifier
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Compact cards are 72×52dp and full cards 178×108dp. The preview is painted in the
        // palette's own background color, so each card shows that theme rather than the current
        // one.
        Box(
            modifier = Modifier
                .size(width = if (compact) 72.dp else 178.dp, height = if (compact) 52.dp else 108.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(palette.background)
                .border(if (focused) 3.dp else 1.5.dp, border, RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            Canvas(Modifier
                .fillMaxSize()
                .padding(10.dp)) {
                val w = this.size.width
                val h = this.size.height
                // accent toolbar pill
                drawRoundRect(accent, Offset(0f, 0f), Size(w * 0.45f, h * 0.12f), CornerRadius(6f, 6f))
                // Three mini cards share the width minus two 8px gaps. At w = 200 each is about
                // 61.3px wide, with left edges at 0, 69.3 and 138.7.
                val cw = (w - 2f * 8f) / 3f
                // The first mini card uses the palette's elevated color and the other two its card
                // color, so the preview shows both surface levels.
                repeat(3) { i ->
                    drawRoundRect(
                        color = if (i == 0) palette.elevated else palette.card,
                        topLeft = Offset(i * (cw + 8f), h * 0.3f),
                        size = Size(cw, h * 0.6f),
                        cornerRadius = CornerRadius(8f, 8f),
                    )
                }
                // The bottom accent bar spans one mini-card width and runs from 94% of the height
                // down to the bottom of the canvas.
                drawRoundRect(accent.copy(alpha = 0.85f), Offset(0f, h * 0.94f), Size(cw, h * 0.06f), CornerRadius(4f, 4f))
            }
            // The badge is a later child of the Box, so it is drawn above the canvas preview in
            // the top-end corner.
            if (active) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(6.dp)
                        .size(22.dp)
                        .background(accentWhite, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Default.Check, null, tint = onAccentWhite, modifier = Modifier.size(14.dp))
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(
            text = label,
            color = if (active || focused) textPrimary else textSecondary,
            maxLines = 1,
            style = SolnovexTypography.caption.copy(fontWeight = if (active || focused) FontWeight.SemiBold else FontWeight.Normal),
        )
    }
}

/**
 * Renders one wizard step from the row model built by wizardRows: rows, rowIndex and col describe
 * the D-pad focus, and every widget derives its highlight through colFor. Clicks report back
 * through onFocus with a row id and column, and button presses through onButton with the button's
 * index. Text edits go to onTextValue, and onDotClick is passed to the profile text field as its
 * navigation callback.
 */
@Composable
internal fun WizardStep(
    step: OnboardingStep,
    ui: OnboardingUiState,
    setup: OnboardingSetupState,
    buttons: List<StepButton>,
    signedIn: Boolean,
    panelUrl: String,
    addonSupported: Boolean,
    rows: List<FormRow>,
    rowIndex: Int,
    col: Int,
    compact: Boolean,
    controller: OnboardingFieldController,
    onFocus: (FormRowId, Int) -> Unit,
    onButton: (Int) -> Unit,
    onTextValue: (String) -> Unit,
    onDotClick: (Int) -> Unit,
) {
    val texts = LocalStrings.current
    // ADDONS uses its body text in the subtitle slot. Steps not listed here fall to the else
    // branch and render without a title or subtitle.
    val (title, subtitle) = when (step) {
        OnboardingStep.LANGUAGE -> texts.onbLanguageTitle to texts.onbLanguageSubtitle
        OnboardingStep.PROFILE -> texts.onbProfileTitle to texts.onbProfileSubtitle
        OnboardingStep.THEME -> texts.onbThemeTitle to texts.onbThemeSubtitle
        OnboardingStep.LAYOUT -> texts.onbLayoutTitle to texts.onbLayoutSubtitle
        OnboardingStep.WATCH -> texts.onbWatchTitle to texts.onbWatchSubtitle
        OnboardingStep.FEATURES -> texts.onbFeaturesTitle to texts.onbFeaturesSubtitle
        OnboardingStep.IPTV -> texts.onbIptvTitle to texts.onbIptvSubtitle
        OnboardingStep.EPG -> texts.onbEpgTitle to texts.onbEpgSubtitle
        OnboardingStep.ADDONS -> texts.onbAddonsTitle to texts.onbAddonsBody
        OnboardingStep.HOME_SERVER -> texts.onbHomeTitle to texts.onbHomeSubtitle
        OnboardingStep.ACCOUNTS -> texts.onbAccountsTitle to texts.onbAccountsSubtitle
        OnboardingStep.EXTRAS -> texts.onbExtrasTitle to texts.onbExtrasSubtitle
        else -> "" to ""
    }
    // The scroll state is created outside stepContent so the effect below can drive it. It is
    // attached only in the compact branch, which matches that effect's compact guard.
    val scrollState = rememberScrollState()

    // The form rows this step has on screen — everything except the button row, which is
    // docked below the scrolling content.
    val contentRows = rows.count { it.id != FormRowId.BUTTONS }

    // The focused column of row [id] when that row holds focus, else -1.
    fun colFor(id: FormRowId): Int {
        // Example: with rows [APP_LANGUAGE, CONTENT_LANGUAGE, BUTTONS], rowIndex 1 and col 0,
        // colFor(CONTENT_LANGUAGE) is 0 and colFor(APP_LANGUAGE) is -1. An id absent from rows
        // also gives -1, so widgets for a row the step lacks never show focus.
        val row = rows.indexOfFirst { it.id == id }
        return if (row >= 0 && row == rowIndex) col else -1
    }

    // On compact layouts the scroll follows the focused row: the first content row maps to the
    // top of the scroll range, the last one to the bottom.
    LaunchedEffect(rowIndex, contentRows, compact) {
        // Non-compact layouts are fitted rather than scrolled, so there is nothing to follow.
        if (!compact) return@LaunchedEffect
        if (rowIndex < 0) return@LaunchedEffect
        // With fewer than two content rows there is no range to spread rows across, and
        // contentRows - 1 would be zero in the division below.
        if (contentRows < 2) return@LaunchedEffect
        // Focus on the buttons row, whose index lies past the last content row, is clamped to the
        // bottom of the range.
        val target = rowIndex.coerceAtMost(contentRows - 1)
        // Example: with 3 content rows and maxValue 600, rows 0, 1 and 2 scroll to 0, 300 and 600,
        // and the buttons row at index 3 also scrolls to 600. Because the effect is keyed on
        // rowIndex, moving between columns does not rescroll.
        val offset = (scrollState.maxValue.toFloat() * target / (contentRows - 1)).toInt()
        scrollState.animateScrollTo(offset)
    }

    // Both the scrolling branch and the fitted branch use this one lambda, so each step's content
    // is written once. It emits into whichever Column invokes it.
    val stepContent = @Composable {
        // In compact mode the title drops from 40sp to 30sp, with its line height scaled to match.
        Text(title, color = textPrimary, style = SolnovexTypography.heroTitle.copy(fontSize = if (compact) 30.sp else 40.sp, lineHeight = if (compact) 34.sp else 44.sp))
        if (subtitle.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(subtitle, color = textSecondary, style = SolnovexTypography.body)
        }
        Spacer(Modifier.height(if (compact) 20.dp else 30.dp))

        when (step) {
            OnboardingStep.LANGUAGE -> {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                    // Both language pickers are single-column rows, so focus on either is reported
                    // as column 0. A click calls onFocus with column 0, and what follows is left
                    // to the caller.
                    listOf(FormRowId.APP_LANGUAGE, FormRowId.CONTENT_LANGUAGE).forEach { id ->
                        PickerRow(
                            label = pickerRowLabel(id, texts),
                            value = pickerRowValue(id, ui, texts),
                            focused = colFor(id) >= 0,
                            onClick = { onFocus(id, 0) },
                        )
                    }
                }
            }
            OnboardingStep.PROFILE -> {
                FormLabel(texts.onbProfileNameLabel, focused = colFor(FormRowId.PROFILE_NAME) >= 0)
                Box(Modifier.widthIn(max = 520.dp)) {
                    // The text field is active only while the PROFILE_NAME row holds focus. The
                    // controller and onDotClick are handed through unchanged.
                    OnboardingTextField(
                        value = ui.profileName,
                        onValueChange = onTextValue,
                        hint = texts.onbProfileNameHint,
                        isActive = colFor(FormRowId.PROFILE_NAME) >= 0,
                        controller = controller,
                        onNavigate = onDotClick,
                    )
                }
                Spacer(Modifier.height(22.dp))
                FormLabel(texts.onbAvatarLabel, focused = colFor(FormRowId.AVATAR) >= 0)
                // AvatarRow receives the avatar row's focused column, or -1 when focus is
                // elsewhere. Clicks report the avatar's index, which onFocus receives as the
                // AVATAR column.
                AvatarRow(
                    selected = ui.avatarId,
                    focused = colFor(FormRowId.AVATAR),
                    onSelect = { i -> onFocus(FormRowId.AVATAR, i) },
                )
            }
            OnboardingStep.THEME -> {
                // All themes in rows of 4.
                val themes = AppThemes.all
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    // Chunk 0 reports as THEME_TOP and every later chunk as THEME_BOTTOM, matching
                    // the two theme rows wizardRows builds. Card i in a chunk is focused when that
                    // row's column equals i.
                    themes.chunked(4).forEachIndexed { row, rowThemes ->
                        val rowId = if (row == 0) FormRowId.THEME_TOP else FormRowId.THEME_BOTTOM
                        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            rowThemes.forEachIndexed { i, p ->
                                ThemeCard(
                                    palette = p,
                                    label = texts.themeName(p.id),
                                    active = p.id == ui.themeId,
                                    focused = colFor(rowId) == i,
                                    compact = compact,
                                    onClick = { onFocus(rowId, i) },
                                )
                            }
                        }
                    }
                }
            }
            OnboardingStep.LAYOUT -> {
                Row(horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.Top) {
                    // Layout names are matched against the literal "Poster"; any other entry in
                    // ONBOARDING_LAYOUTS is drawn and labelled as landscape.
                    ONBOARDING_LAYOUTS.forEachIndexed { i, lay ->
                        LayoutCard(
                            poster = lay == "Poster",
                            label = if (lay == "Poster") texts.onbLayoutPoster else texts.onbLayoutLandscape,
                            active = ui.cardLayout == lay,
                            focused = colFor(FormRowId.LAYOUT) == i,
                            compact = compact,
                            onClick = { onFocus(FormRowId.LAYOUT, i) },
                        )
                    }
                }
            }
            OnboardingStep.WATCH -> {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                    // The four playback pickers are single-column rows, like the language pickers,
                    // and share pickerRowLabel and pickerRowValue with them.
                    listOf(FormRowId.SUBTITLE_MODE, FormRowId.AUDIO_LANGUAGE, FormRowId.MAX_QUALITY, FormRowId.DOLBY_VISION).forEach { id ->
                        PickerRow(
                            label = pickerRowLabel(id, texts),
                            value = pickerRowValue(id, ui, texts),
                            focused = colFor(id) >= 0,
                            onClick = { onFocus(id, 0) },
                        )
                    }
                }
            }
            else -> FeatureContent(
                step, ui, setup, { id -> colFor(id) }, compact,
                signedIn = signedIn, panelUrl = panelUrl, addonSupported = addonSupported, onContentAction = onFocus,
            )
        }
    }

    // The content area below takes weight 1, so the docked buttons keep their natural height at
    // the bottom. Horizontal padding is 20dp in compact mode and 96dp otherwise.
    Column(
        Modifier.fillMaxSize()
            .padding(horizontal = if (compact) 20.dp else 96.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        if (compact) {
            // Touch: a scrollable column with the content at its natural height.
            Column(
                Modifier
                    .weight(1f)
                    .widthIn(max = 920.dp).fillMaxWidth()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 12.dp, vertical = 16.dp),
            ) {
                stepContent()
            }
        } else {
            // D-pad / TV: no scrolling; the step is fitted into the available height.
            FitToHeight(Modifier.weight(1f).widthIn(max = 920.dp).fillMaxWidth()) {
                // This inner Column is what FitToHeight measures at natural height and then
                // scales. Its padding is scaled along with the content.
                Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 16.dp)) {
                    stepContent()
                }
            }
        }
        // The action buttons stay docked below the step content.
        Box(Modifier.widthIn(max = 920.dp).fillMaxWidth().padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 4.dp)) {
            // StepButtons receives the buttons row's focused column, or -1 when focus is
            // elsewhere, together with the busy flag.
            StepButtons(step, buttons, colFor(FormRowId.BUTTONS), ui.isBusy, onButton)
        }
    }
}

/**
 * "__more__" is a sentinel option shown as the localized "more" label. The original-audio entry
 * must match its string exactly, and every other value goes through localizeLanguageName.
 */
internal fun audioLanguageLabel(value: String, strings: Strings): String = when (value) {
    "__more__" -> strings.onbMore
    "Auto (Original)" -> strings.onbAudioOriginal
    else -> localizeLanguageName(value, strings)
}

/**
 * Passes the fixed onboarding audio list together with the current choice to optionsWithCurrent.
 */
internal fun audioLanguageOptions(state: OnboardingUiState): List<String> {
    return optionsWithCurrent(ONBOARDING_AUDIO_LANGUAGES, state.audioLanguage)
}

/**
 * Looks up the code in TMDB_LANGUAGES and trims the name before localizing it. A name like "Foo
 * (Bar) - Baz" loses " (Bar)" to the regex and then " - Baz" to substringBefore, leaving "Foo". An
 * unknown code is used as the name itself.
 */
internal fun contentLanguageLabel(code: String, strings: Strings): String = when (code) {
    "__more__" -> strings.onbMore
    else -> {
        val name = TMDB_LANGUAGES.firstOrNull { it.first == code }?.second
            ?.replace(Regex("""\s*\(.*\)"""), "")
            ?.substringBefore(" - ")
            ?: code
        localizeLanguageName(name, strings)
    }
}

/**
 * Same pattern as audioLanguageOptions, using the content-language list and the stored content
 * language code.
 */
internal fun contentLanguageOptions(state: OnboardingUiState): List<String> {
    return optionsWithCurrent(ONBOARDING_CONTENT_LANGUAGES, state.contentLanguage)
}

/**
 * Labels for the six picker rows used by the LANGUAGE and WATCH steps. Any other id gets the else
 * value, so a new picker row needs an entry here and in pickerRowValue.
 */
internal fun pickerRowLabel(id: FormRowId, strings: Strings): String = when (id) {
    FormRowId.APP_LANGUAGE -> strings.onbAppLanguageLabel
    FormRowId.CONTENT_LANGUAGE -> strings.onbContentLanguageLabel
    FormRowId.SUBTITLE_MODE -> strings.onbSubtitleLabel
    FormRowId.AUDIO_LANGUAGE -> strings.onbAudioLabel
    FormRowId.MAX_QUALITY -> strings.onbQualityLabel
    FormRowId.DOLBY_VISION -> strings.onbDolbyLabel
    else -> ""
}

internal fun pickerRowValue(id: FormRowId, state: OnboardingUiState, strings: Strings): String = when (id) {
    // The app language is shown in its own language rather than localized: "tr" shows as Türkçe,
    // and any other code as English.
    FormRowId.APP_LANGUAGE -> if (state.appLanguage == "tr") "Türkçe" else "English"
    FormRowId.CONTENT_LANGUAGE -> contentLanguageLabel(state.contentLanguage, strings)
    FormRowId.SUBTITLE_MODE -> subtitleModeLabel(state.subtitleMode, strings)
    FormRowId.AUDIO_LANGUAGE -> audioLanguageLabel(state.audioLanguage, strings)
    FormRowId.MAX_QUALITY -> qualityLabel(state.maxQuality, strings)
    // The Dolby Vision flag is shown with the shared localized on and off words.
    FormRowId.DOLBY_VISION -> if (state.dolbyVision) strings.on else strings.off
    else -> ""
}

/**
 * Only "Unlimited" is localized; any other stored quality is shown as is.
 */
internal fun qualityLabel(value: String, strings: Strings): String =
    if (value == "Unlimited") strings.onbQualityUnlimited else value

/**
 * This when has no else branch, so adding a SubtitleMode entry stops compilation here until that
 * entry gets a label.
 */
internal fun subtitleModeLabel(mode: SubtitleMode, strings: Strings): String = when (mode) {
    SubtitleMode.AUTO -> strings.onbSubtitleAuto
    SubtitleMode.ON -> strings.onbSubtitleOn
    SubtitleMode.OFF -> strings.onbSubtitleOff
}

/** The focusable rows of a wizard step, top → bottom (the D-pad UP/DOWN model). */
internal fun wizardRows(
    step: OnboardingStep,
    state: OnboardingUiState,
    setup: OnboardingSetupState,
    buttonList: List<StepButton>,
    signedIn: Boolean,
    canAddAddonByLink: Boolean,
): List<FormRow> {
    // The buttons row is built once and appended last in each step's list, which WizardStep's
    // scroll mapping relies on.
    val buttonsRow = buttonsRow(buttonList)
    return when (step) {
        // In each FormRow, the second argument is the row's column count and the third is the
        // current value's index in it. Single-value picker rows use 1 and 0.
        OnboardingStep.LANGUAGE -> listOf(
            FormRow(FormRowId.APP_LANGUAGE, 1, 0),
            FormRow(FormRowId.CONTENT_LANGUAGE, 1, 0),
            buttonsRow,
        )
        // The avatar row starts on the current avatar's index. An id missing from the list makes
        // indexOf return -1, which is coerced to column 0.
        OnboardingStep.PROFILE -> listOf(
            FormRow(FormRowId.PROFILE_NAME, 1, 0),
            FormRow(FormRowId.AVATAR, onboardingAvatarIds.size, onboardingAvatarIds.indexOf(state.avatarId).coerceAtLeast(0)),
            buttonsRow,
        )
        OnboardingStep.THEME -> {
            // Example with 7 themes: top = 4 and bottom = 3. A current index of 5 starts THEME_TOP
            // at min(1, 3) = 1 and THEME_BOTTOM at 1; an index of 2 starts THEME_TOP at 2 and
            // THEME_BOTTOM at min(2, 2) = 2. The row not holding the current theme starts in the
            // nearest column.
            val themes = onboardingThemeIds.indexOf(state.themeId).coerceAtLeast(0)
            val top = onboardingThemeIds.size.coerceAtMost(4)
            val bottom = onboardingThemeIds.size - top
            buildList {
                add(FormRow(FormRowId.THEME_TOP, top, if (themes < top) themes else (themes - top).coerceAtMost(top - 1)))
                // With four or fewer themes bottom is 0, and the THEME_BOTTOM row is left out
                // entirely.
                if (bottom > 0) add(FormRow(FormRowId.THEME_BOTTOM, bottom, if (themes >= top) themes - top else themes.coerceAtMost(bottom - 1)))
                add(buttonsRow)
            }
        }
        OnboardingStep.LAYOUT -> listOf(
            FormRow(FormRowId.LAYOUT, ONBOARDING_LAYOUTS.size, ONBOARDING_LAYOUTS.indexOf(state.cardLayout).coerceAtLeast(0)),
            buttonsRow,
        )
        OnboardingStep.WATCH -> listOf(
            FormRow(FormRowId.SUBTITLE_MODE, 1, 0),
            FormRow(FormRowId.AUDIO_LANGUAGE, 1, 0),
            FormRow(FormRowId.MAX_QUALITY, 1, 0),
            FormRow(FormRowId.DOLBY_VISION, 1, 0),
            buttonsRow,
        )
        // The features, IPTV and accounts rows start at column 0. Their widths come from the
        // feature enum, the IPTV methods available for the sign-in state, and the accounts list
        // for Simkl availability.
        OnboardingStep.FEATURES -> listOf(FormRow(FormRowId.FEATURE_CARDS, WizardFeature.entries.size, 0), buttonsRow)
        OnboardingStep.IPTV -> listOf(
            FormRow(FormRowId.IPTV_METHODS, iptvMethods(signedIn).size, 0),
            buttonsRow,
        )
        // The EPG row starts on the selected mode's ordinal, so the mode's enum order is also its
        // column order.
        OnboardingStep.EPG -> listOf(
            FormRow(FormRowId.EPG_MODE, EpgMode.entries.size, setup.epgMode.ordinal),
            buttonsRow,
        )
        // Without add-by-link support, ADDONS has only the buttons row, and colFor(ADDON_ACTIONS)
        // stays -1.
        OnboardingStep.ADDONS -> if (canAddAddonByLink) {
            listOf(
                FormRow(FormRowId.ADDON_ACTIONS, 1, 0),
                buttonsRow,
            )
        } else {
            listOf(buttonsRow)
        }
        // HOME_KIND starts on the selected kind's ordinal. The width of HOME_ACTIONS depends on
        // whether PLEX is that kind, so changing the kind changes the width of the next row.
        OnboardingStep.HOME_SERVER -> listOf(
            FormRow(FormRowId.HOME_KIND, HomeServerKind.entries.size, setup.homeKind.ordinal),
            FormRow(FormRowId.HOME_ACTIONS, homeServerActions(setup.homeKind == HomeServerKind.PLEX).size, 0),
            buttonsRow,
        )
        OnboardingStep.ACCOUNTS -> listOf(
            FormRow(FormRowId.ACCOUNT_CARDS, wizardAccounts(setup.simklAvailable).size, 0), buttonsRow,
        )
        // EXTRAS takes its content rows from extraRows and appends the buttons row. Steps not
        // covered get no rows at all.
        OnboardingStep.EXTRAS -> extraRows() + buttonsRow
        else -> emptyList()
    }
}

/**
 * Right-aligned row of the step's buttons with 12dp spacing. Each button reports its index in
 * buttons, not its StepButton, and it is highlighted when that index equals col.
 */
@Composable
private fun StepButtons(
    step: OnboardingStep,
    buttons: List<StepButton>,
    col: Int,
    busy: Boolean,
    onClick: (Int) -> Unit,
) {
    val texts = LocalStrings.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        buttons.forEachIndexed { i, button ->
            val isLast = step == OnboardingStep.EXTRAS
            Box(
                modifier = Modifier.width(if (button == StepButton.BACK) 150.dp else 200.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                OnboardingButton(
                    label = when (button) {
                        StepButton.BACK -> texts.onbBack
                        StepButton.SKIP_FINISH -> texts.onbSkipAndFinish
                        StepButton.NEXT -> if (isLast) texts.onbSaveAndFinish else texts.onbNext
                    },
                    icon = when (button) {
                        StepButton.BACK -> Icons.Default.ArrowBack
                        StepButton.SKIP_FINISH -> Icons.Default.SkipNext
                        StepButton.NEXT -> if (isLast) Icons.Default.Check else Icons.Default.ArrowForward
                    },
                    selected = col == i,
                    loading = busy && button == StepButton.NEXT,
                    primary = button == StepButton.NEXT,
                    onClick = { onClick(i) },
                )
            }
        }
    }
}
