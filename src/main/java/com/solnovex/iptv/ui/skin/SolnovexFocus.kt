package com.solnovex.iptv.ui.skin

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Global accent color override. When non-null, replaces the outline color
 * of every [solnovexFocusable] focus indicator.
 * `null` = use the passed outline color.
 */
val LocalAccentColorOverride = staticCompositionLocalOf<Color?> { null }

/** Accent color preset names (in UI order). */
val accentColorNames = listOf("White", "Red", "Orange", "Yellow", "Green", "Blue", "Indigo", "Violet")

/** Resolves an accent color preset name to a Compose [Color]. */
fun accentColorFromName(name: String): Color = when (name) {
    "Red"    -> Color(0xFFFF4444)
    "Orange" -> Color(0xFFFF8800)
    "Yellow" -> Color(0xFFFFDD44)
    "Green"  -> Color(0xFF44CC44)
    "Blue"   -> Color(0xFF4488FF)
    "Indigo" -> Color(0xFF6644CC)
    "Violet" -> Color(0xFFBB44CC)
    else     -> Color(0xFFFFFFFF) // White (default)
}

/**
 * Adds focus scaling, a focus ring with optional glow, an optional rest border and optional click
 * handling. The press state and focus state both come from one shared interaction source. Pressed
 * outranks focused when choosing the scale target.
 */
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.solnovexFocusable(
    enabled: Boolean = true,
    /** When false, `focusable()` and `onFocusChanged` are skipped. */
    enableSystemFocus: Boolean = true,
    /** When true, shows focus visuals regardless of system focus state. */
    isFocusedOverride: Boolean = false,
    shape: Shape,
    focusedScale: Float,
    pressedScale: Float,
    outlineWidth: Dp,
    glowWidth: Dp,
    glowAlpha: Float,
    outlineColor: Color,
    /** Scale transform origin X (0=left, 0.5=center, 1=right). Default: center. */
    focusedTransformOriginX: Float = 0.5f,
    useGradientBorder: Boolean = false,
    /** Gradient start color (default: magenta). */
    gradientStartColor: Color = Color(0xFFFF00FF),
    /** Gradient end color (default: cyan). */
    gradientEndColor: Color = Color(0xFF00D4FF),
    /** When true, shows a subtle always-visible border ring at low opacity
     *  so unfocused elements have defined boundaries. */
    showRestBorder: Boolean = false,
    /** Optional click handler, added as a clickable with no indication and button role. */
    onClick: (() -> Unit)? = null,
    /** Optional long-click handler. Only added if [onClick] is also non-null. */
    onLongClick: (() -> Unit)? = null,
    onFocusChanged: (Boolean) -> Unit = {},
): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    val accentOverride = LocalAccentColorOverride.current
    // A non-null accent override wins over the outlineColor passed in.
    val resolvedOutlineColor = accentOverride ?: outlineColor
    val pressed by interactionSource.collectIsPressedAsState()
    val informedFocus = remember { mutableStateOf(false) }
    // The override shows focus visuals without system focus and without calling onFocusChanged.
    val focused = isFocusedOverride || informedFocus.value

    val targetScale = when {
        pressed -> pressedScale
        focused -> focusedScale
        else -> 1f
    }

    val skin = SolnovexSkin.focus
    val scaleState = animateFloatAsState(
        targetValue = targetScale,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioLowBouncy,
            stiffness = Spring.StiffnessMediumLow,
        ),
        label = "solnovex_focus_scale",
    )
    val scale by scaleState
    // Single alpha for the focus ring and glow — synced to
    // ensure ring opacity always matches glow opacity.
    val outlineAlphaState = animateFloatAsState(
        targetValue = if (focused) 1f else 0f,
        animationSpec = tween(
            durationMillis = 120,
            easing = skin.easing,
        ),
        label = "solnovex_focus_alpha",
    )
    val outlineAlpha by outlineAlphaState
    // Subtle rest-state border (always visible at low opacity)
    val restBorderAlphaState = animateFloatAsState(
        targetValue = if (showRestBorder && !focused) 0.4f else 0f,
        animationSpec = tween(durationMillis = 150, easing = skin.easing),
        label = "solnovex_rest_border",
    )
    val restBorderAlpha by restBorderAlphaState

    // The custom origin X applies only while focused; otherwise scaling (including press) is
    // centered. Values outside 0..1 are clamped.
    val focusTransformOrigin = TransformOrigin(
        if (focused) focusedTransformOriginX.coerceIn(0f, 1f) else 0.5f,
        0.5f,
    )

    // Click modifier
    val clickModifier = when {
        onClick != null && onLongClick == null -> Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            role = Role.Button,
            onClick = onClick,
        )
        // The long-click path exists only together with onClick; an onLongClick alone adds no
        // click handling.
        onClick != null && onLongClick != null -> Modifier.combinedClickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            role = Role.Button,
            onClick = onClick,
            onLongClick = onLongClick,
        )
        else -> Modifier
    }

    // Focus state tracking — skipped when caller provides external management
    val focusModifier = if (enableSystemFocus) {
        val stableOnFocusChanged = remember(informedFocus, onFocusChanged) {
            { state: FocusState ->
                val focused = state.isFocused
                // onFocusChanged can fire repeatedly with an unchanged state, including once on
                // attach. Forwarding only real transitions keeps the callback from receiving a
                // false before any focus was ever gained.
                if (focused != informedFocus.value) {
                    informedFocus.value = focused
                    onFocusChanged(focused)
                }
            }
        }
        // This sits before focusableModifier in the chain below, because onFocusChanged observes
        // the focus target that follows it.
        Modifier.onFocusChanged(stableOnFocusChanged)
    } else Modifier

    // System focus — skipped when caller provides external management
    val focusableModifier = if (enableSystemFocus) {
        // With enabled false the element cannot take focus. With enableSystemFocus false neither
        // focus modifier is added, and only the override drives the visuals.
        Modifier.focusable(enabled = enabled)
    } else Modifier

    // Scale graphics layer
    val scaleModifier = if (scale != 1f) {
        // Keyed on the State object rather than its value, so one lambda survives the whole
        // animation. `scale` is read inside the block, so each frame's value is picked up when the
        // layer updates.
        val stableLayerBlock: GraphicsLayerScope.() -> Unit = remember(scaleState, focusTransformOrigin) {
            {
                scaleX = scale
                scaleY = scale
                this.transformOrigin = focusTransformOrigin
            }
        }
        Modifier.graphicsLayer(stableLayerBlock)
    } else Modifier

    // Outline drawing (focus ring + rest-state border + subtle outer glow) in a single drawWithCache
    val borderModifier = if (outlineAlpha > 0.01f || restBorderAlpha > 0.01f) {
        // Keyed on the alpha State objects, not their values. drawWithCache re-runs this block
        // when a state read inside it changes, so the fading alphas still refresh the cached
        // colors.
        val stableDrawBorder: CacheDrawScope.() -> DrawResult = remember(
            shape, outlineAlphaState, outlineWidth, restBorderAlphaState, resolvedOutlineColor,
            glowWidth, glowAlpha,
        ) {
            {
                val outline = shape.createOutline(size, layoutDirection, this)
                // Focus ring while highlighted, otherwise a thin rest-state ring
                val effectiveWidth = if (outlineAlpha > 0f) outlineWidth else 0.5.dp
                val strokePx = effectiveWidth.toPx()
                val borderColor = if (outlineAlpha > 0f) {
                    resolvedOutlineColor.copy(alpha = outlineAlpha)
                } else {
                    // Rest-state subtle border at low opacity
                    resolvedOutlineColor.copy(alpha = restBorderAlpha * 0.5f)
                }
                val baseStroke = Stroke(
                    width = strokePx,
                )

                // Glow values are computed once per cache, outside onDrawWithContent
                val glowPx = glowWidth.toPx()
                // The glow appears only once the ring is over 30% opaque, so it lags the ring
                // during the 120 ms fade. For example, glowAlpha 0.5 with outlineAlpha 0.8 gives a
                // glow alpha of 0.4.
                val showGlow = outlineAlpha > 0.3f && glowPx > 0.01f && glowAlpha > 0.01f
                val glowBorderColor = resolvedOutlineColor.copy(alpha = glowAlpha * outlineAlpha)
                // Strokes are centered on the outline, so the glow extends (strokePx + glowPx) / 2
                // on each side. It is drawn before the base stroke so the ring sits on top of it.
                val glowStroke = Stroke(
                    width = strokePx + glowPx,
                )

                onDrawWithContent {
                    // Content is drawn first so the ring and glow paint over it.
                    drawContent()

                    when (outline) {
                        is Outline.Rectangle -> {
                            if (showGlow) {
                                drawRect(color = glowBorderColor, style = glowStroke)
                            }
                            drawRect(color = borderColor, style = baseStroke)
                        }
                        is Outline.Rounded -> {
                            val path = Path().apply { addRoundRect(outline.roundRect) }
                            if (showGlow) {
                                drawPath(path = path, color = glowBorderColor, style = glowStroke)
                            }
                            drawPath(path = path, color = borderColor, style = baseStroke)
                        }
                        is Outline.Generic -> {
                            if (showGlow) {
                                drawPath(path = outline.path, color = glowBorderColor, style = glowStroke)
                            }
                            drawPath(path = outline.path, color = borderColor, style = baseStroke)
                        }
                    }
                }
            }
        }
        Modifier.drawWithCache(stableDrawBorder)
    } else {
        Modifier
    }

    // Single Modifier chain via then()
    this
        .then(focusModifier)
        .then(scaleModifier)
        .then(borderModifier)
        .then(clickModifier)
        .then(focusableModifier)
}

/**
 * Box wrapper around solnovexFocusable that defaults every visual to SolnovexSkin. Its content
 * lambda receives the effective focus state.
 */
@Composable
fun SolnovexFocusableSurface(
    modifier: Modifier = Modifier,
    shape: Shape,
    color: Color = SolnovexSkin.colors.surface,
    focusedScale: Float = SolnovexSkin.focus.scaleFocused,
    pressedScale: Float = SolnovexSkin.focus.scalePressed,
    outlineWidth: Dp = SolnovexSkin.focus.outlineWidth,
    glowWidth: Dp = SolnovexSkin.focus.glowWidth,
    glowAlpha: Float = SolnovexSkin.focus.glowAlpha,
    outlineColor: Color = SolnovexSkin.colors.focusOutline,
    /** Scale transform origin X (0=left, 0.5=center, 1=right). Default: center. */
    focusedTransformOriginX: Float = 0.5f,
    useGradientBorder: Boolean = false,
    /** Gradient start color. */
    gradientStartColor: Color = SolnovexSkin.colors.focusGradientStart,
    /** Gradient end color. */
    gradientEndColor: Color = SolnovexSkin.colors.focusGradientEnd,
    /** When true, shows a subtle always-visible border ring at low opacity. */
    showRestBorder: Boolean = false,
    enabled: Boolean = true,
    /** When false, system focus is disabled. */
    enableSystemFocus: Boolean = true,
    /** When true, shows focus visuals regardless of system focus state. */
    isFocusedOverride: Boolean = false,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    onFocusChanged: (Boolean) -> Unit = {},
    content: @Composable BoxScope.(focused: Boolean) -> Unit,
) {
    // Internal focus state tracking, fed by solnovexFocusable's focus callback.
    val isFocusedState = remember { mutableStateOf(false) }
    // Content receives true under the override even when the element lacks system focus.
    val effectivelyFocused = isFocusedOverride || isFocusedState.value

    // Stable focus callback that mirrors focus into local state before forwarding it
    val stableOnFocusChanged = remember(isFocusedState, onFocusChanged) {
        { value: Boolean ->
            isFocusedState.value = value
            // The forward happens only on real transitions, because solnovexFocusable already
            // filters repeated values.
            onFocusChanged(value)
        }
    }

    // solnovexFocusable comes before clip, so its ring and glow draw outside the clip. Only the
    // background and content are cut to the shape.
    Box(
        modifier = modifier
            .solnovexFocusable(
                enabled = enabled,
                enableSystemFocus = enableSystemFocus,
                isFocusedOverride = isFocusedOverride,
                shape = shape,
                focusedScale = focusedScale,
                pressedScale = pressedScale,
                outlineWidth = outlineWidth,
                glowWidth = glowWidth,
                glowAlpha = glowAlpha,
                outlineColor = outlineColor,
                focusedTransformOriginX = focusedTransformOriginX,
                useGradientBorder = useGradientBorder,
                gradientStartColor = gradientStartColor,
                gradientEndColor = gradientEndColor,
                showRestBorder = showRestBorder,
                onClick = onClick,
                onLongClick = onLongClick,
                onFocusChanged = stableOnFocusChanged,
            )
            .clip(shape)
            .background(color),
        contentAlignment = Alignment.TopStart,
    ) {
        content(effectivelyFocused)
    }
}

/**
 * Remembering the shape per radius keeps one instance across recompositions. That instance is a
 * key of the border draw cache, so a new one would rebuild it.
 */
@Composable
fun rememberSolnovexCardShape(radius: Dp = SolnovexSkin.radius.md): Shape =
    remember(radius) { RoundedCornerShape(radius) }
