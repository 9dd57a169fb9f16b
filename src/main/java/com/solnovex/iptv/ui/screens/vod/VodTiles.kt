/*
 * Sizes and formats the browse cards and draws them. vodCardWidth sets cell widths, while
 * vodRatingText and vodMeta build the year and rating line. The poster, wide and list tiles all
 * wrap their content in VodTileFrame, which gives focus, click handling and the opening spinner.
 * The file also holds the category chip, a series row built from Category items, and the labels
 * the drawer and editor use for sort modes and year filters.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.ui.components.LoadingIndicator
import com.solnovex.iptv.ui.skin.SolnovexFocusableSurface
import com.solnovex.iptv.ui.skin.rememberSolnovexCardShape
import com.solnovex.iptv.ui.theme.surfaceRaised
import com.solnovex.iptv.ui.theme.surfaceTile
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.Strings

/** Poster width of a card size on TV (phones take three quarters). */
internal fun vodCardWidth(size: VodCardSize, touch: Boolean): Dp =
    when (size) { VodCardSize.SMALL -> 110.dp; VodCardSize.MEDIUM -> 140.dp; VodCardSize.LARGE -> 180.dp } * if (touch) 0.75f else 1f

/** The rating as the style shows it; null when hidden or unrated. */
internal fun vodRatingText(item: MediaItem, style: VodRatingStyle): String? {
    // HIDDEN returns before any parsing. IMDB falls back to the TMDB rating when the IMDb text is
    // blank. A null from VodBrowseLogic.ratingOf also ends with null.
    val rating = when (style) {
        VodRatingStyle.HIDDEN -> return null
        VodRatingStyle.IMDB -> item.imdbRating.ifBlank { item.tmdbRating }
        else -> item.tmdbRating
    }.let { VodBrowseLogic.ratingOf(it) } ?: return null
    // STAR halves the value, so 7.4 shows as "★ 3.7"; the other styles show one decimal, as in
    // "7.4". format uses the default locale, so the decimal mark can be a comma.
    return if (style == VodRatingStyle.STAR) "★ %.1f".format(rating / 2) else "%.1f".format(rating)
}

/** Year and rating of a tile under its title, as one line. */
private fun vodMeta(item: MediaItem, config: VodBrowseConfig): String =
    listOfNotNull(item.year.take(4).ifBlank { null }, vodRatingText(item, config.ratingStyle)).joinToString("  ·  ")

/** A focusable, clickable tile frame in the app's focus style, with a spinner while the title opens. */
@Composable
private fun VodTileFrame(isOpening: Boolean, onOpen: () -> Unit, modifier: Modifier, content: @Composable () -> Unit) {
    // The spinner uses matchParentSize, so while isOpening it covers the whole card, on top of the
    // content drawn before it.
    SolnovexFocusableSurface(modifier = modifier, shape = rememberSolnovexCardShape(), color = surfaceTile, onClick = onOpen) {
        content()
        if (isOpening) Box(Modifier.matchParentSize(), contentAlignment = Alignment.Center) { LoadingIndicator(size = 32.dp) }
    }
}

/** A poster card: the poster, then title (when shown) and year/rating in [titleLines] lines. */
@Composable
fun VodPosterTile(tile: VodTile, config: VodBrowseConfig, modifier: Modifier, isOpening: Boolean, titleLines: Int, onOpen: () -> Unit) {
    VodTileFrame(isOpening, onOpen, modifier) {
        Column {
            // A blank image becomes a null model, and the surfaceRaised background then fills the
            // 2:3 slot, so cards keep the same height.
            AsyncImage(
                model = tile.item.image.ifBlank { null }, contentDescription = tile.item.title, contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f).background(surfaceRaised),
            )
            if (config.showTitles) {
                Text(tile.item.title, color = textPrimary, fontSize = 13.sp, maxLines = titleLines, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp))
            }
            // The meta line is drawn even when titles are hidden; with no year and no rating it is
            // an empty line.
            Text(vodMeta(tile.item, config), color = textSecondary, fontSize = 11.sp, maxLines = 1)
        }
    }
}

/** A wide card: the backdrop with the title over its foot. */
@Composable
fun VodWideTile(tile: VodTile, config: VodBrowseConfig, isOpening: Boolean, onOpen: () -> Unit) {
    VodTileFrame(isOpening, onOpen, Modifier.fillMaxWidth()) {
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(surfaceRaised)) {
            // The backdrop is used when not null, else the poster; a blank result loads nothing
            // and leaves the raised background.
            AsyncImage(model = (tile.item.backdrop ?: tile.item.image).ifBlank { null }, contentDescription = tile.item.title, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            // The translucent strip keeps the text readable over any backdrop.
            Column(Modifier.align(Alignment.BottomStart).fillMaxWidth().background(surfaceTile.copy(alpha = 0.7f)).padding(6.dp)) {
                if (config.showTitles) Text(tile.item.title, color = textPrimary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(vodMeta(tile.item, config), color = textSecondary, fontSize = 11.sp, maxLines = 1)
            }
        }
    }
}

/** A list row: a small poster, the title, year/rating and (on tablets and TV) the overview. */
@Composable
fun VodListTile(tile: VodTile, config: VodBrowseConfig, tablet: Boolean, isOpening: Boolean, onOpen: () -> Unit) {
    VodTileFrame(isOpening, onOpen, Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().padding(6.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            AsyncImage(model = tile.item.image.ifBlank { null }, contentDescription = tile.item.title, contentScale = ContentScale.Crop, modifier = Modifier.width(56.dp).aspectRatio(2f / 3f).background(surfaceRaised))
            Column(Modifier.weight(1f)) {
                Text(tile.item.title, color = textPrimary, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(vodMeta(tile.item, config), color = textSecondary, fontSize = 12.sp)
                // The overview is added only when the tablet flag is set and the text is not
                // blank, capped at two lines.
                if (tablet && tile.item.overview.isNotBlank()) Text(tile.item.overview, color = textSecondary, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/** A category chip with its title count. */
@Composable
fun VodChip(label: String, count: Int, selected: Boolean, onClick: () -> Unit) {
    // The chip's selection is shown only by its fill colour; focus styling comes from the surface.
    SolnovexFocusableSurface(shape = RoundedCornerShape(16.dp), color = if (selected) surfaceRaised else surfaceTile, onClick = onClick) {
        // Two spaces separate the label from the count, as in "Action  42".
        Text("$label  $count", color = textPrimary, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp))
    }
}

/** One category of the older rows layout: its title over a row of series cards. */
@Composable
internal fun SeriesCategoryRow(
    category: Category,
    cardWidth: Dp,
    startPadding: Dp,
    isFocused: Boolean,
    selectedCardIndex: Int,
    onItemClick: (MediaItem) -> Unit,
    onItemFocused: (MediaItem, Int) -> Unit,
) {
    Column {
        Text(category.title, color = textPrimary, fontSize = 16.sp, modifier = Modifier.padding(start = startPadding, bottom = 6.dp))
        LazyRow(contentPadding = PaddingValues(horizontal = startPadding), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            items(category.items.size) { index ->
                Box(Modifier.onFocusChanged { if (it.hasFocus) onItemFocused(category.items[index], index) }) {
                    SeriesCategoryItemContent(category.items, isFocused, selectedCardIndex, category, cardWidth, onItemClick)(this@items, index)
                }
            }
        }
    }
}

/** The drawer's and editor's label of a sort mode. */
internal fun vodSortLabel(mode: VodSortMode, str: Strings): String = when (mode) {
    // With no else branch, adding a mode to VodSortMode fails to compile until it gets a label
    // here.
    VodSortMode.PROVIDER -> str.vodSortProvider
    VodSortMode.RECENTLY_ADDED -> str.librarySortRecentlyAdded
    VodSortMode.YEAR_DESC -> str.librarySortNewest
    VodSortMode.YEAR_ASC -> str.librarySortOldest
    VodSortMode.RATING_DESC -> str.librarySortRating
    VodSortMode.TITLE_ASC -> str.vodSortTitleAsc
    VodSortMode.TITLE_DESC -> str.vodSortTitleDesc
}

/** The drawer's and editor's label of a year filter. */
internal fun vodYearLabel(filter: VodYearFilter, str: Strings): String = when (filter) {
    // Any filter other than these three shows its key unchanged.
    VodYearFilter.ALL -> str.vodAny
    VodYearFilter.RECENT -> str.vodYearRecent
    VodYearFilter.OLDER -> str.vodYearOlder
    else -> filter.key
}
