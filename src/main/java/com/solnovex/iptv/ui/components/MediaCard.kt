/*
 * Draws the media tiles for a TV interface in Compose: a landscape or portrait card, a poster
 * card, and a skeleton placeholder. MediaCard and PosterCard each build a Coil image request sized
 * to the card's pixel width, so the decoded bitmap fits its slot. Each keeps its own focus flag,
 * set from SolnovexFocusableSurface's onFocusChanged and OR-ed with a focus override passed in by
 * the caller. The combined focus state drives the outline, the z-order, the title colour and
 * whether the poster's text shows. MediaCard's subtitle goes through localizeCardSubtitle, which
 * maps known English labels and "Continue ..." patterns to the current Strings.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Precision
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.ui.skin.SolnovexFocusableSurface
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.skin.rememberSolnovexCardShape
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.Strings

/**
 * Scrim drawn over every card image so the logo and badges stay readable. The four colours are
 * spaced evenly, so the top third stays fully clear and the darkening ramps from there to the
 * bottom edge. Declaring it once at file level lets every card reuse the same Brush instead of
 * building one on each recomposition.
 */
private val sharedCardOverlayBrush = Brush.verticalGradient(
    listOf(
        Color.Transparent,
        Color.Transparent,
        Color(0x8C0D0D14),
        Color(0xD90D0D14)
    )
)

/**
 * Landscape (16:9) or portrait (2:3) card with a title and subtitle below it. isFocusedOverride
 * lets a parent show the card as focused even when it lacks system focus. onFocused fires only
 * when focus is gained, never when it is lost.
 */
@Composable
fun MediaCard(
    item: MediaItem,
    width: Dp = 280.dp,
    isLandscape: Boolean = true,
    logoImageUrl: String? = null,
    showProgress: Boolean = false,
    showTitle: Boolean = true,
    titleMaxLines: Int = 1,
    subtitleMaxLines: Int = 1,
    isFocusedOverride: Boolean = false,
    enableSystemFocus: Boolean = true,
    onFocused: () -> Unit = {},
    onClick: () -> Unit = {},
    onLongClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Skeleton placeholder — no focusable surface.
    if (item.isPlaceholder) {
        // Placeholders return before any state, image request or focusable surface is created, so
        // they cannot be focused or clicked.
        PlaceholderCard(width = width, isLandscape = isLandscape, modifier = modifier)
        return
    }

    // Mirrors the focus state the surface reports; it is combined with the caller's override on
    // the next line.
    var isFocused by remember { mutableStateOf(false) }
    val isEffectivelyFocused = isFocusedOverride || isFocused

    val aspectRatio = if (isLandscape) 16f / 9f else 2f / 3f
    // Landscape cards prefer the wide backdrop and fall back to the main image; portrait cards use
    // only the main image. The URL may still be null, and then only the surface colour behind the
    // image shows.
    val imageUrl = if (isLandscape) (item.backdrop ?: item.image) else item.image
    val cardShape = rememberSolnovexCardShape(SolnovexSkin.radius.md)
    // Focused cards get a border; the surface does not scale.
    val cardBorderWidth = if (isEffectivelyFocused) 3.dp else 0.dp

    val context = LocalContext.current
    val density = LocalDensity.current
    val imageRequest = remember(imageUrl, width, aspectRatio) {
        val requestWidth = with(density) { width.roundToPx() }
        // Height is derived from the pixel width. At density 2.0, 280.dp gives 560 px wide;
        // landscape gives 560 / (16/9) = 315 px high, portrait gives 560 / (2/3) = 840 px.
        // coerceAtLeast(1) keeps the height positive when the width rounds to zero.
        val requestHeight = (requestWidth / aspectRatio).toInt().coerceAtLeast(1)
        ImageRequest.Builder(context)
            .data(imageUrl)
            .size(requestWidth, requestHeight)
            .precision(Precision.INEXACT)
            .allowHardware(true)
            .crossfade(false)
            .build()
    }
    // The logo is always requested at a fixed 220x64 dp box whatever the card width, for example
    // 330x96 px at density 1.5. The request is null for a null or blank logo URL, and that null is
    // what hides the logo below.
    val logoImageRequest = remember(logoImageUrl) {
        val requestWidth = with(density) { 220.dp.roundToPx() }.coerceAtLeast(1)
        val requestHeight = with(density) { 64.dp.roundToPx() }.coerceAtLeast(1)
        logoImageUrl?.takeIf { it.isNotBlank() }?.let { logoUrl ->
            ImageRequest.Builder(context)
                .data(logoUrl)
                .size(requestWidth, requestHeight)
                .precision(Precision.INEXACT)
                .allowHardware(true)
                .crossfade(false)
                .build()
        }
    }

    val solnovex = SolnovexSkin
    // Raising the focused card's zIndex draws its outline above neighbouring cards in a row
    // instead of under them.
    Column(
        modifier = modifier
            .width(width)
            .zIndex(if (isEffectivelyFocused) 1f else 0f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // focusedScale is 1f, so focus is shown only by the outline. Its width drops to 0.dp when
        // the card is unfocused.
        SolnovexFocusableSurface(
            modifier = Modifier.fillMaxWidth().aspectRatio(aspectRatio),
            shape = cardShape,
            color = solnovex.colors.surface,
            focusedScale = 1f,
            outlineWidth = cardBorderWidth,
            outlineColor = solnovex.colors.focusOutline,
            enableSystemFocus = enableSystemFocus,
            isFocusedOverride = isFocusedOverride,
            onClick = onClick,
            onLongClick = onLongClick,
            onFocusChanged = { focused ->
                isFocused = focused
                if (focused) onFocused()
            }
        ) { _ ->
            Box(modifier = Modifier.fillMaxSize()) {
                // The surface-coloured background fills the tile while the image loads or when
                // there is no URL.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize().background(solnovex.colors.surface),
                    contentScale = ContentScale.Crop
                )

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(sharedCardOverlayBrush)
                )

                // Logo art is shown only on landscape cards. It sits bottom-left, takes 52% of the
                // width and is scaled with Fit so it is never cropped.
                if (isLandscape && logoImageRequest != null) {
                    AsyncImage(
                        model = logoImageRequest,
                        contentDescription = "${item.title} logo",
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .fillMaxWidth(0.52f)
                            .height(48.dp)
                            .padding(start = 10.dp, bottom = 18.dp),
                        alignment = Alignment.BottomStart,
                        contentScale = ContentScale.Fit
                    )
                }

                // Small green check in the bottom-right corner for watched items.
                if (item.isWatched) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(end = 6.dp, bottom = 6.dp)
                            .size(14.dp)
                            .background(solnovex.colors.watchedGreen.copy(alpha = 0.20f), CircleShape)
                            .border(1.dp, solnovex.colors.watchedGreen, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = LocalStrings.current.watched,
                            modifier = Modifier.size(8.dp),
                            tint = solnovex.colors.watchedGreen
                        )
                    }
                }

                if (showProgress) {
                    // An explicit item.badge always wins. Without one, only a TV item with
                    // progress 0 that is not watched gets the new-episode label. For example, a TV
                    // item with progress 30 and no badge gets no corner badge.
                    val cornerBadge = item.badge ?: if (item.mediaType == MediaType.TV && item.progress == 0 && !item.isWatched) {
                        LocalStrings.current.newEpisodeBadge
                    } else {
                        null
                    }
                    // The badge sits top-right on a translucent raised-surface pill.
                    cornerBadge?.let { badge ->
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(solnovex.spacing.x2)
                                .background(
                                    solnovex.colors.surfaceRaised.copy(alpha = 0.85f),
                                    rememberSolnovexCardShape(solnovex.radius.sm)
                                )
                                .padding(horizontal = solnovex.spacing.x2, vertical = solnovex.spacing.x1)
                        ) {
                            Text(
                                text = badge,
                                style = solnovex.typography.badge,
                                color = solnovex.colors.textPrimary
                            )
                        }
                    }

                    // Next-episode label for unwatched TV items only. Because watched items are
                    // excluded, it never shares the bottom-right corner with the check mark. Its
                    // 14.dp bottom padding lifts it above the progress bar's strip.
                    item.nextEpisode?.takeIf { item.mediaType == MediaType.TV && !item.isWatched }?.let { nextEpisode ->
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(end = solnovex.spacing.x2, bottom = 14.dp)
                                .background(
                                    solnovex.colors.surfaceRaised.copy(alpha = 0.70f),
                                    rememberSolnovexCardShape(solnovex.radius.sm)
                                )
                                .padding(horizontal = solnovex.spacing.x2, vertical = solnovex.spacing.x1)
                        ) {
                            Text(
                                text = LocalStrings.current.episodeLabel(nextEpisode.seasonNumber, nextEpisode.episodeNumber),
                                style = solnovex.typography.badge,
                                color = solnovex.colors.textPrimary
                            )
                        }
                    }
                }

                // The bar shows only for unwatched items with progress from 1 to 94. Progress 0
                // and values of 95 or more draw no bar.
                if (showProgress && !item.isWatched && item.progress in 1..94) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 6.dp)
                            .height(4.dp)
                            .clip(RoundedCornerShape(999.dp))
                            .background(Color.White.copy(alpha = 0.26f))
                    ) {
                        // The fill width is progress / 100 of the track, so progress 40 fills 40%
                        // of it. fillMaxSize then stretches the fill to the track's 4.dp height.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(item.progress / 100f)
                                .fillMaxSize()
                                .background(Color.White.copy(alpha = 0.92f))
                        )
                    }
                }
            }
        }

        // Unfocused titles are drawn at 85% alpha so the focused card's title stands out.
        if (showTitle) {
            Spacer(Modifier.height(solnovex.spacing.x2))
            Text(
                text = item.title,
                style = solnovex.typography.cardTitle,
                color = if (isEffectivelyFocused) solnovex.colors.textPrimary else solnovex.colors.textPrimary.copy(alpha = 0.85f),
                maxLines = titleMaxLines,
                overflow = TextOverflow.Ellipsis
            )

            val strings = LocalStrings.current
            // Keyed on the strings instance as well, so a language change produces a new subtitle
            // without a new item.
            val subtitleText = remember(item.subtitle, item.mediaType, strings) {
                localizeCardSubtitle(item.subtitle, item.mediaType, strings)
            }
            Text(
                text = subtitleText,
                style = solnovex.typography.caption,
                color = solnovex.colors.textMuted.copy(alpha = 0.85f),
                maxLines = subtitleMaxLines,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

// Skeleton placeholder: image block + two text lines mimicking the real card layout.
@Composable
private fun PlaceholderCard(width: Dp, isLandscape: Boolean, modifier: Modifier = Modifier) {
    // Uses the same aspect ratios and corner shape as MediaCard, so swapping a placeholder for a
    // real card does not shift the layout.
    val aspectRatio = if (isLandscape) 16f / 9f else 2f / 3f
    val cardShape = rememberSolnovexCardShape(SolnovexSkin.radius.md)
    Column(
        modifier = modifier.width(width),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
                .clip(cardShape)
        ) {
            SkeletonBox(modifier = Modifier.fillMaxSize())
        }
        Spacer(Modifier.height(SolnovexSkin.spacing.x2))
        // Two bars of decreasing width stand in for the title and subtitle lines.
        SkeletonBox(
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .height(14.dp)
                .clip(rememberSolnovexCardShape(SolnovexSkin.radius.sm))
        )
        Spacer(Modifier.height(4.dp))
        SkeletonBox(
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .height(12.dp)
                .clip(rememberSolnovexCardShape(SolnovexSkin.radius.sm))
        )
    }
}

/**
 * Fixed 2:3 poster with no logo, badges or progress. Title and year appear only while it is
 * focused. useWhiteBorder picks the focus-outline colour when true and the accent colour when
 * false.
 */
@Composable
fun PosterCard(
    item: MediaItem,
    width: Dp = 140.dp,
    isFocusedOverride: Boolean = false,
    enableSystemFocus: Boolean = true,
    onFocused: () -> Unit = {},
    onClick: () -> Unit = {},
    onLongClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    useWhiteBorder: Boolean = true
) {
    var isFocused by remember { mutableStateOf(false) }
    val isEffectivelyFocused = isFocusedOverride || isFocused

    val aspectRatio = 2f / 3f
    val posterShape = rememberSolnovexCardShape(SolnovexSkin.radius.md)

    // Colore del bordo esterno in base al contesto
    val borderAccent = if (useWhiteBorder) SolnovexSkin.colors.focusOutline else SolnovexSkin.colors.accent

    val context = LocalContext.current
    val density = LocalDensity.current
    // The request has the same shape as in MediaCard, with the aspect ratio fixed. At density 2.0,
    // 140.dp gives 280 px wide and 280 / (2/3) = 420 px high.
    val imageRequest = remember(item.image, width) {
        val requestWidth = with(density) { width.roundToPx() }
        val requestHeight = (requestWidth / aspectRatio).toInt().coerceAtLeast(1)
        ImageRequest.Builder(context)
            .data(item.image)
            .size(requestWidth, requestHeight)
            .precision(Precision.INEXACT)
            .allowHardware(true)
            .crossfade(false)
            .build()
    }

    Column(
        modifier = modifier.width(width),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Unlike MediaCard, this call sets neither focusedScale nor outlineWidth, so both come
        // from the surface's defaults.
        SolnovexFocusableSurface(
            modifier = Modifier.fillMaxWidth().aspectRatio(aspectRatio),
            shape = posterShape,
            color = SolnovexSkin.colors.surface,
            outlineColor = borderAccent,
            enableSystemFocus = enableSystemFocus,
            isFocusedOverride = isFocusedOverride,
            onClick = onClick,
            onLongClick = onLongClick,
            onFocusChanged = { focused ->
                isFocused = focused
                if (focused) onFocused()
            }
        ) { _ ->
            AsyncImage(
                model = imageRequest,
                contentDescription = item.title,
                modifier = Modifier.fillMaxSize().background(SolnovexSkin.colors.surface),
                contentScale = ContentScale.Crop
            )
        }

        // The text exists only while the poster is focused, so the column grows on focus and
        // shrinks again when focus leaves.
        if (isEffectivelyFocused) {
            Spacer(Modifier.height(SolnovexSkin.spacing.x1))
            Text(
                text = item.title,
                style = SolnovexSkin.typography.caption,
                color = SolnovexSkin.colors.textPrimary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // A blank year adds no second line.
            if (item.year.isNotBlank()) {
                Text(
                    text = item.year,
                    style = SolnovexSkin.typography.caption,
                    color = SolnovexSkin.colors.textMuted.copy(alpha = 0.65f)
                )
            }
        }
    }
}

/**
 * The S and E groups take any run of digits, and an optional dot may sit between them, so both
 * "S1E2" and "S1.E2" match. The trailing group after "from" takes the rest of the line as-is.
 */
private val continueEpisodeFromRegex = Regex("^Continue S(\\d+)\\.?E(\\d+) from (.+)$")
private val continueEpisodeRegex = Regex("^Continue S(\\d+)\\.?E(\\d+)$")
private val continueFromRegex = Regex("^Continue from (.+)$")

/**
 * Turns a card subtitle into display text. Blank subtitles become a media-type label, known
 * English labels and "Continue" patterns become localized strings, and anything else passes
 * through unchanged.
 */
private fun localizeCardSubtitle(
    subtitle: String,
    mediaType: MediaType,
    strings: Strings
): String {
    // A blank subtitle gets a label from the media type. Every type other than TV falls back to
    // the movie label.
    if (subtitle.isBlank()) {
        return when (mediaType) {
            MediaType.TV -> strings.tvSeries
            MediaType.MOVIE -> strings.movie
            else -> strings.movie
        }
    }

    // Exact matches only. "Movie " with a trailing space or "movie" in lower case falls through to
    // the regexes and is returned unchanged.
    when (subtitle) {
        "TV Series" -> return strings.tvSeries
        "Movie" -> return strings.movie
        "Continue" -> return strings.continueWatching
    }

    // "Continue S2E5 from 12:30" becomes continueAtTimeEpisode(2, 5, "12:30"). Season and episode
    // are passed as ints, so a leading zero as in "S02" is dropped.
    continueEpisodeFromRegex.find(subtitle)?.let { match ->
        return strings.continueAtTimeEpisode(
            match.groupValues[1].toInt(),
            match.groupValues[2].toInt(),
            match.groupValues[3]
        )
    }
    // "Continue from 45:10" becomes continueAtTime("45:10"). It cannot catch the episode form,
    // because the pattern needs "from" directly after "Continue ".
    continueFromRegex.find(subtitle)?.let { match ->
        return strings.continueAtTime(match.groupValues[1])
    }
    // "Continue S1.E3" becomes continueLabel(1, 3). A trailing time would already have been
    // handled by the first pattern.
    continueEpisodeRegex.find(subtitle)?.let { match ->
        return strings.continueLabel(
            match.groupValues[1].toInt(),
            match.groupValues[2].toInt()
        )
    }

    // Any other subtitle, such as a custom description, is shown exactly as given.
    return subtitle
}
