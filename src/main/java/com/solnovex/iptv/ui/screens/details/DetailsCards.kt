/*
 * Holds the cards that fill the rows of the details page, and a helper that scrolls a row to its
 * focused card. None of the cards tracks focus itself. The caller passes a focused flag that each
 * card forwards as isFocusedOverride, and the screen's own key handler decides which card that is.
 * CardSurface gives the rectangular cards a shared rounded shape and keeps focused cards from
 * growing.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.ui.draw.blur
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.solnovex.iptv.data.model.CastMember
import com.solnovex.iptv.data.model.Episode
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.Review
import com.solnovex.iptv.ui.components.MediaCard
import com.solnovex.iptv.ui.skin.SolnovexFocusableSurface
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalStrings

/**
 * Keeps a row's focused card in view the home way: the row stays put while the cards up to the
 * focused one fit from its start, else the focused card goes to the start. Only while [active].
 */
@Composable
internal fun HomeStyleRowAutoScroll(
    listState: LazyListState,
    active: Boolean,
    focusIndex: Int,
    itemCount: Int,
    itemWidth: Dp,
    itemSpacing: Dp,
) {
    // The distance from one card's start to the next, in pixels, including the gap.
    val span = with(LocalDensity.current) { (itemWidth + itemSpacing).toPx() }
    // Runs again on each focus move or change in item count; nothing scrolls while the row is
    // inactive.
    LaunchedEffect(active, focusIndex, itemCount) {
        // An empty row returns early; otherwise coerceIn(0, -1) below would throw.
        if (!active || itemCount <= 0) return@LaunchedEffect
        val target = focusIndex.coerceIn(0, itemCount - 1)
        // With 180 dp cards, 12 dp gaps and a density of 2, the span is 384 px. In a 1920 px
        // viewport, target 4 needs 5×384 = 1920 px and fits, so the row scrolls back to item 0.
        // Target 5 needs 2304 px and does not fit, so item 5 is scrolled to the start.
        val fits = (target + 1) * span <= listState.layoutInfo.viewportSize.width
        listState.animateScrollToItem(if (fits) 0 else target)
    }
}

/**
 * A focusable rounded card whose focus look comes only from the caller's flag. focusedScale 1f
 * keeps cards the same size when focused.
 */
@Composable
private fun CardSurface(focused: Boolean, onClick: () -> Unit, modifier: Modifier, content: @Composable () -> Unit) {
    SolnovexFocusableSurface(
        modifier = modifier,
        shape = RoundedCornerShape(SolnovexSkin.radius.md),
        focusedScale = 1f,
        isFocusedOverride = focused,
        onClick = onClick,
    ) { content() }
}

/** A cast member on the TV page: photo, name and role. */
@Composable
internal fun CastCard(member: CastMember, focused: Boolean, onClick: () -> Unit) {
    Column(modifier = Modifier.width(90.dp)) {
        CardSurface(focused, onClick, Modifier.width(90.dp).height(120.dp)) {
            // The photo is cropped to fill the 90×120 dp card; the name doubles as the image
            // description.
            AsyncImage(model = member.profileUrl, contentDescription = member.name, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        }
        Text(member.name, style = SolnovexTypography.label, color = textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 6.dp))
        Text(member.character, style = SolnovexTypography.caption, color = textSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A cast member as a round photo with the name under it. */
@Composable
internal fun CircularCastCard(cast: CastMember, isFocused: Boolean, onClick: () -> Unit) {
    Column(modifier = Modifier.width(84.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // A 72 dp circle inside an 84 dp column, so a name wider than the photo still fits on up
        // to two lines below it.
        SolnovexFocusableSurface(modifier = Modifier.size(72.dp), shape = CircleShape, isFocusedOverride = isFocused, onClick = onClick) {
            AsyncImage(model = cast.profileUrl, contentDescription = cast.name, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        }
        Text(cast.name, style = SolnovexTypography.label, color = textPrimary, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 6.dp))
    }
}

/** A related title (similar, collection) as a poster or landscape card. */
@Composable
internal fun SimilarMediaCard(item: MediaItem, logoUrl: String?, usePosterCards: Boolean, isFocused: Boolean, onClick: () -> Unit) {
    // Poster mode uses a 126 dp portrait card; otherwise a 180 dp landscape card that can carry
    // the title's logo.
    MediaCard(
        item = item,
        width = if (usePosterCards) 126.dp else 180.dp,
        isLandscape = !usePosterCards,
        logoImageUrl = logoUrl,
        isFocusedOverride = isFocused,
        onClick = onClick,
    )
}

/** An episode: its number, name and air date, with a check once watched; [blurUnwatched] blurs an unwatched one's name (spoiler blur). */
@Composable
internal fun EpisodeCard(episode: Episode, focused: Boolean, blurUnwatched: Boolean = false, onClick: () -> Unit) {
    val strings = LocalStrings.current
    CardSurface(focused, onClick, Modifier.width(300.dp).height(96.dp)) {
        Row(modifier = Modifier.fillMaxSize().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(strings.episodeLabel(episode.seasonNumber, episode.episodeNumber), style = SolnovexTypography.label, color = textSecondary)
                Text(episode.name, style = SolnovexTypography.cardTitle, color = textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    modifier = if (blurUnwatched && !episode.isWatched) Modifier.blur(6.dp) else Modifier)
                Text(episode.airDate, style = SolnovexTypography.caption, color = textSecondary)
            }
            // The check mark appears only for watched episodes; strings.watched is its content
            // description.
            if (episode.isWatched) {
                Icon(Icons.Default.Check, contentDescription = strings.watched, tint = SolnovexSkin.colors.watchedGreen, modifier = Modifier.size(20.dp))
            }
        }
    }
}

/** A season: its number and how many of its episodes are watched. */
@Composable
internal fun SeasonButton(seasonNumber: Int, isSelected: Boolean, isFocused: Boolean, watchedCount: Int, totalCount: Int, onClick: () -> Unit) {
    val strings = LocalStrings.current
    CardSurface(isFocused, onClick, Modifier.width(120.dp).height(56.dp)) {
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp, vertical = 8.dp)) {
            Text(
                strings.seasonTitle(seasonNumber),
                style = SolnovexTypography.label,
                color = if (isSelected) SolnovexSkin.colors.accent else textPrimary,
            )
            Text("$watchedCount/$totalCount", style = SolnovexTypography.caption, color = textSecondary)
            Box(Modifier.fillMaxWidth().height(3.dp).clip(CircleShape).background(textSecondary.copy(alpha = 0.3f))) {
                // 3 of 10 watched fills 0.3 of the bar. A season with no episodes gets 0 rather
                // than a division by zero.
                val part = if (totalCount > 0) watchedCount.toFloat() / totalCount else 0f
                Box(Modifier.fillMaxWidth(part).height(3.dp).background(SolnovexSkin.colors.watchedGreen))
            }
        }
    }
}

/** A review: its author and the start of its text. */
@Composable
internal fun ReviewCard(review: Review, isFocused: Boolean) {
    // The card's own click does nothing; reviews are opened by the screen's key handling.
    CardSurface(isFocused, {}, Modifier.width(320.dp).height(150.dp)) {
        Column(modifier = Modifier.fillMaxSize().padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(review.author, style = SolnovexTypography.cardTitle, color = textPrimary, maxLines = 1)
            // Only the first five lines show; ReviewOverlay in DetailsScreen shows the whole text.
            Text(review.content, style = SolnovexTypography.caption, color = textSecondary, maxLines = 5, overflow = TextOverflow.Ellipsis)
        }
    }
}
