/*
 * Shows one category's media items as a card grid under a header holding a back button and the
 * title, after asking the view model to load that category. Touch devices get a freely scrolling
 * grid that calls loadMore as its end comes into view. Other devices get a grid with scrolling
 * turned off. On those, key presses on the outer Box change the screen-level selection state
 * (gridRow, gridCol, isBackFocused), and TvCategoryGrid only reads that state to scroll to and
 * enlarge the selected card. Every selection path ends in navigateToItem, which drops invalid
 * items and pulls an optional stream value out of the item's status before calling the navigation
 * callback.
 */
package com.solnovex.iptv.ui.screens.categorygrid

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.solnovex.iptv.R
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.ui.components.CardLayoutMode
import com.solnovex.iptv.ui.components.LoadingIndicator
import com.solnovex.iptv.ui.components.rememberCardLayoutMode
import com.solnovex.iptv.ui.theme.BackgroundDark
import com.solnovex.iptv.ui.theme.CardSurface
import com.solnovex.iptv.ui.theme.SolnovexBlue
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.OnAccent
import com.solnovex.iptv.ui.theme.TextPrimary
import com.solnovex.iptv.ui.theme.TextSecondary
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.LocalDeviceType
import kotlinx.coroutines.flow.filter

/**
 * The composable owns all the selection state, and the grid composables below only render it. The
 * key handler and the grids must share the same column count, because both turn a flat item index
 * into rows as index = gridRow * columns + gridCol.
 */
@Composable
fun CategoryGridScreen(
    categoryId: String,
    title: String,
    viewModel: CategoryGridViewModel = hiltViewModel(),
    onNavigateToDetails: (MediaType, Int, String?) -> Unit = { _, _, _ -> },
    onBack: () -> Unit = {}
) {
    // The state exposes the loaded items and an isLoading flag. Recomposition follows every new
    // emission, so the branches below and the key handler always see the current list.
    val uiState by viewModel.uiState.collectAsState()
    val deviceType = LocalDeviceType.current
    val isMobile = deviceType.isTouchDevice
    val cardMode = rememberCardLayoutMode()
    val isPoster = cardMode == CardLayoutMode.POSTER
    val configuration = LocalConfiguration.current

    // Keyed by categoryId, so load runs again whenever a different category is shown in the same
    // composition, not just once.
    LaunchedEffect(categoryId) {
        viewModel.load(categoryId)
    }

    val focusRequester = remember { FocusRequester() }
    val strings = LocalStrings.current
    // Focus is requested once, and only off touch devices, so the Box receives key events without
    // being touched first. runCatching keeps a requestFocus failure, such as the node not being
    // attached yet, from crashing the screen.
    LaunchedEffect(Unit) {
        if (!isMobile) {
            runCatching { focusRequester.requestFocus() }
        }
    }

    // Routes the system back action to the same onBack used by the button, the F key and Enter on
    // the back button.
    BackHandler { onBack() }

    // Sütun sayısı: cihaz türü, kart düzeni ve ekran genişliğine göre
    val columns = if (isMobile) 3 else when {
        // Worked example: a poster layout at 1920 dp wide gives 7 columns, and a landscape layout
        // at 1280 dp gives 3. Touch devices always get 3, whatever the width.
        isPoster && configuration.screenWidthDp >= 2200 -> 8
        isPoster && configuration.screenWidthDp >= 1600 -> 7
        isPoster -> 6
        configuration.screenWidthDp >= 2200 -> 5
        configuration.screenWidthDp >= 1600 -> 4
        else -> 3
    }
    // This width is passed to every card column in both grids.
    val cardWidth = if (isMobile) 120.dp else if (isPoster) 190.dp else 230.dp

    // Grid numpad navigation
    var gridRow by remember { mutableIntStateOf(0) }
    // Together these name one item as gridRow * columns + gridCol. isBackFocused starts true, so
    // the back button holds the highlight until the first Right or Down press.
    var gridCol by remember { mutableIntStateOf(0) }
    var isBackFocused by remember { mutableStateOf(true) }
    // A local copy lets the key handler and the branches below read a stable value instead of the
    // delegated property.
    val state = uiState
    // This top padding must match the constants the grids add to their own top padding (16 dp and
    // 28 dp), or the grid will overlap the header or leave a gap.
    val headerHeight = if (isMobile) 16.dp else 28.dp

    // Being the focus target, this Box sees keys in onPreviewKeyEvent before its children do. Only
    // KeyDown is handled, so each press moves the selection once. Returning true consumes the key,
    // and unhandled keys return false so they propagate.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundDark)
            .focusRequester(focusRequester)
            .focusable()
            .then(
                if (isMobile) Modifier
                else Modifier.onPreviewKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    when (event.key) {
                        // F acts as a shortcut for going back.
                        Key.F -> { onBack(); true }
                        Key.DirectionRight -> {
                            if (isBackFocused) {
                                isBackFocused = false
                            } else {
                                // Worked example: with 10 items, 4 columns and gridRow 2,
                                // itemsInRow = min(4, 10 - 8) = 2, so maxItemCol is 1. Right stops
                                // at column 1 instead of moving onto an empty cell.
                                val maxCol = columns - 1
                                val itemsInRow = minOf(columns, state.items.size - gridRow * columns)
                                val maxItemCol = if (itemsInRow > 0) itemsInRow - 1 else 0
                                if (gridCol < maxItemCol) gridCol++
                                else if (gridCol < maxCol && state.items.size > (gridRow * columns + gridCol + 1)) gridCol++
                            }
                            true
                        }
                        Key.DirectionLeft -> {
                            // Left from column 0 moves the highlight out of the grid onto the back
                            // button. Left on the back button does nothing.
                            if (isBackFocused) { /* zaten en sol */ }
                            else if (gridCol > 0) gridCol--
                            else isBackFocused = true
                            true
                        }
                        Key.DirectionDown -> {
                            // Down from the back button always enters the grid at the first card,
                            // whatever the earlier position was.
                            if (isBackFocused) {
                                isBackFocused = false
                                gridRow = 0; gridCol = 0
                            } else {
                                // Worked example: 10 items in 4 columns give maxRow = 9 / 4 = 2.
                                // Moving down into row 2 from column 3 clamps the column to min(4,
                                // 10 - 8) - 1 = 1, the last real card in that short row.
                                val maxRow = (state.items.size - 1) / columns
                                if (gridRow < maxRow) {
                                    gridRow++
                                    val maxCol = minOf(columns, state.items.size - gridRow * columns) - 1
                                    if (gridCol > maxCol) gridCol = maxCol
                                }
                                // Near the last loaded row, ask for the next page.
                                if (gridRow >= maxRow - 1) viewModel.loadMore()
                            }
                            true
                        }
                        Key.DirectionUp -> {
                            // Up from row 0 moves the highlight onto the back button. Up on the
                            // back button does nothing.
                            if (isBackFocused) { /* zaten header */ }
                            else if (gridRow > 0) gridRow--
                            else isBackFocused = true
                            true
                        }
                        Key.Enter -> {
                            if (isBackFocused) onBack()
                            else {
                                // The range check also covers an empty list, where any index fails
                                // and Enter does nothing.
                                val idx = gridRow * columns + gridCol
                                if (idx in state.items.indices) {
                                    navigateToItem(state.items[idx], onNavigateToDetails)
                                }
                            }
                            true
                        }
                        else -> false
                    }
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Header row whose top padding comes from headerHeight. The grids below assume its height
        // is 40 dp for the button plus 16 dp of bottom padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = if (isMobile) 16.dp else 36.dp,
                    top = headerHeight,
                    bottom = 16.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Geri butonu — dairesel arka plan, odaklanınca mavi
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .then(
                        if (isBackFocused && !isMobile)
                            Modifier.background(SolnovexBlue, CircleShape)
                        else
                            Modifier.background(Tint(0.08f), CircleShape)
                    )
                    .clickable { onBack() },
                contentAlignment = Alignment.Center
            ) {
                // The tint switches to OnAccent only while the circle is drawn in SolnovexBlue, so
                // the icon follows the same focus condition as the background.
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    tint = if (isBackFocused && !isMobile) OnAccent else TextPrimary
                )
            }
            // Padding on an empty Spacer in a Row leaves a 12 dp horizontal gap between the button
            // and the title.
            Spacer(modifier = Modifier.padding(start = 12.dp))
            Text(
                text = title,
                style = SolnovexTypography.sectionTitle.copy(fontSize = 20.sp),
                color = TextPrimary
            )
        }

        // The spinner shows only while nothing has loaded yet. Once items exist, later loads keep
        // the grid on screen, and an empty list with loading finished shows the no-results text.
        if (state.items.isEmpty() && state.isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                LoadingIndicator(
                  size = 28.dp, color = SolnovexBlue,
                  strokeWidth = 3.dp
                )
            }
        } else if (state.items.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    strings.noResults,
                    color = TextSecondary,
                    fontSize = 16.sp
                )
            }
        } else if (isMobile) {
            // Only the touch grid receives a loadMore callback. On other devices paging is
            // triggered from the Down key handler above.
            MobileCategoryGrid(
                items = state.items,
                columns = columns,
                cardWidth = cardWidth,
                showLabels = !isPoster,
                onItemClick = { navigateToItem(it, onNavigateToDetails) },
                onLoadMore = { viewModel.loadMore() }
            )
        } else {
            // The TV grid gets the selection as plain values and never changes it. Every move
            // comes from the key handler on the outer Box.
            TvCategoryGrid(
                items = state.items,
                gridColumns = columns,
                cardWidth = cardWidth,
                showLabels = !isPoster,
                gridRow = gridRow,
                gridCol = gridCol,
                backFocused = isBackFocused,
                onItemClick = { navigateToItem(it, onNavigateToDetails) }
            )
        }
    }
}

@Composable
private fun MobileCategoryGrid(
    items: List<MediaItem>,
    columns: Int,
    cardWidth: Dp,
    showLabels: Boolean,
    onItemClick: (MediaItem) -> Unit,
    onLoadMore: () -> Unit
) {
    val listState = rememberLazyGridState()
    // The LaunchedEffect is keyed on a remembered state, so the collector lives as long as the
    // grid. snapshotFlow emits only when the (last visible index, total count) pair changes. Every
    // new pair that passes the filter calls onLoadMore, so scrolling near the end can call it
    // several times. Example: with 30 items, a last visible index of 26 passes because 26 >= 30 -
    // 4.
    LaunchedEffect(listState) {
        snapshotFlow {
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastVisible to listState.layoutInfo.totalItemsCount
        }
            .filter { (last, size) -> last >= size - 4 }
            .collect { onLoadMore() }
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        // Starts below the header: 16 dp top padding, 40 dp back button, 16 dp bottom padding.
        modifier = Modifier.fillMaxSize().padding(top = 16.dp + 40.dp + 16.dp),
        state = listState,
        contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Lazy grid keys must be unique. Putting the index in the key keeps it unique even when
        // two items share an id, but it also means inserting an item changes the keys of
        // everything after it.
        itemsIndexed(items, key = { index, media -> "grid-$index-${media.id}" }) { _, media ->
            val cardCorner = if (media.mediaType == MediaType.TV) 4.dp else 6.dp
            Column(
                modifier = Modifier
                    .width(cardWidth)
                    .then(if (!showLabels) Modifier.fillMaxWidth() else Modifier),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopCenter
                ) {
                    // The frame image is drawn first, so it sits under the poster. The poster's 14
                    // dp top inset and 3 dp side insets place it inside the frame.
                    Image(
                        painter = painterResource(R.drawable.ic_card_frame),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth(),
                        contentScale = ContentScale.FillWidth
                    )
                    // clip comes before background so the surface colour follows the rounded
                    // shape. clickable comes after clip, so only the poster area responds to taps.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 14.dp, bottom = 2.dp, start = 3.dp, end = 3.dp)
                            .aspectRatio(3f / 4f)
                            .clip(RoundedCornerShape(cardCorner))
                            .background(CardSurface)
                            .clickable { onItemClick(media) }
                    ) {
                        Column(Modifier.fillMaxSize()) {
                            Box(Modifier.weight(1f).fillMaxWidth()) {
                                // Coil shows the Movie icon when the image fails to load (error)
                                // or when the model is null (fallback).
                                AsyncImage(
                                    model = media.image,
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop,
                                    error = rememberVectorPainter(Icons.Default.Movie),
                                    fallback = rememberVectorPainter(Icons.Default.Movie)
                                )
                                // A dark gradient strip over the bottom 32 dp of the image blends
                                // it into the label area.
                                Box(
                                    Modifier
                                        .align(Alignment.BottomCenter)
                                        .fillMaxWidth()
                                        .height(32.dp)
                                        .background(
                                            Brush.verticalGradient(
                                                listOf(Color.Transparent, Color.Black.copy(alpha = 0.6f))
                                            )
                                        )
                                )
                            }
                            // Labels are hidden in poster mode, where showLabels is false, and the
                            // image then takes the card's full height.
                            if (showLabels) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(
                                            Brush.verticalGradient(
                                                colors = listOf(Color(0xFF141A28), Color(0xFF0A0E18))
                                            )
                                        )
                                        .padding(horizontal = 8.dp, vertical = 6.dp)
                                ) {
                                    Text(
                                        text = media.title,
                                        color = TextPrimary,
                                        fontSize = 11.sp,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis,
                                        lineHeight = 13.sp
                                    )
                                    // The year line is left out when the year is an empty string,
                                    // so the card never shows an empty "()".
                                    if (media.year.isNotEmpty()) {
                                        Text(
                                            text = "(${media.year})",
                                            color = TextSecondary,
                                            fontSize = 9.sp,
                                            maxLines = 1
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
 * Scrolling is driven only by the selection passed in. userScrollEnabled is false, so key-based
 * movement is the sole way through the grid.
 */
@Composable
private fun TvCategoryGrid(
    items: List<MediaItem>,
    gridColumns: Int,
    cardWidth: Dp,
    showLabels: Boolean,
    gridRow: Int,
    gridCol: Int,
    backFocused: Boolean,
    onItemClick: (MediaItem) -> Unit
) {
    val gridState = rememberLazyGridState()

    // The effect restarts whenever row, column or back focus changes, and a key change cancels any
    // scroll animation still running. Example: row 3, column 2 with 7 columns scrolls to item 23.
    // While the back button is focused the grid stays where it is.
    LaunchedEffect(gridRow, gridCol, backFocused) {
        if (!backFocused) {
            val targetIndex = gridRow * gridColumns + gridCol
            if (targetIndex in items.indices) {
                gridState.animateScrollToItem(targetIndex)
            }
        }
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(gridColumns),
        // Starts below the header: 28 dp top padding, 40 dp back button, 16 dp bottom padding.
        modifier = Modifier.fillMaxSize().padding(top = 28.dp + 40.dp + 16.dp),
        state = gridState,
        contentPadding = PaddingValues(start = 36.dp, end = 30.dp, bottom = 40.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        userScrollEnabled = false
    ) {
        // isFocused uses the same index formula as the key handler, so exactly one card is marked,
        // or none while back is focused.
        itemsIndexed(items, key = { index, media -> "grid-$index-${media.id}" }) { index, media ->
            val isFocused = !backFocused && index == (gridRow * gridColumns + gridCol)

            // The selected card grows to 110% over 150 ms and shrinks back the same way when the
            // selection leaves it.
            val scale by animateFloatAsState(
                targetValue = if (isFocused) 1.1f else 1.0f,
                animationSpec = tween(150),
                label = "gridScale"
            )

            val cardCorner = if (media.mediaType == MediaType.TV) 4.dp else 6.dp
            val focusBorder = if (isFocused) SolnovexBlue else Color.Transparent
            Column(
                modifier = Modifier
                    .width(cardWidth)
                    .then(if (!showLabels) Modifier.fillMaxWidth() else Modifier)
                    .graphicsLayer {
                        scaleX = scale
                        scaleY = scale
                        clip = false
                    },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopCenter
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_card_frame),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth(),
                        contentScale = ContentScale.FillWidth
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 14.dp, bottom = 2.dp, start = 3.dp, end = 3.dp)
                            .aspectRatio(3f / 4f)
                            .clip(RoundedCornerShape(cardCorner))
                            .background(CardSurface)
                            .border(if (isFocused) 2.5.dp else 0.dp, focusBorder, RoundedCornerShape(cardCorner))
                            .clickable { onItemClick(media) }
                    ) {
                        Column(Modifier.fillMaxSize()) {
                            Box(Modifier.weight(1f).fillMaxWidth()) {
                                // The title is passed as the image's content description.
                                AsyncImage(
                                    model = media.image,
                                    contentDescription = media.title,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop,
                                    error = rememberVectorPainter(Icons.Default.Movie),
                                    fallback = rememberVectorPainter(Icons.Default.Movie)
                                )
                                Box(
                                    Modifier
                                        .align(Alignment.BottomCenter)
                                        .fillMaxWidth()
                                        .height(32.dp)
                                        .background(
                                            Brush.verticalGradient(
                                                listOf(Color.Transparent, Color.Black.copy(alpha = 0.6f))
                                            )
                                        )
                                )
                            }
                            if (showLabels) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(
                                            Brush.verticalGradient(
                                                colors = listOf(Color(0xFF141A28), Color(0xFF0A0E18))
                                            )
                                        )
                                        .padding(horizontal = 8.dp, vertical = 6.dp)
                                ) {
                                    Text(
                                        text = media.title,
                                        color = TextPrimary,
                                        fontSize = 11.sp,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis,
                                        lineHeight = 13.sp
                                    )
                                    if (media.year.isNotEmpty()) {
                                        Text(
                                            text = "(${media.year})",
                                            color = TextSecondary,
                                            fontSize = 9.sp,
                                            maxLines = 1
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
 * Returns without navigating for ids of zero or below and for placeholder items. Those items can
 * be selected but never open details.
 */
internal fun navigateToItem(item: MediaItem, onNavigateToDetails: (MediaType, Int, String?) -> Unit) {
    if (item.id <= 0 || item.isPlaceholder) return
    // The stream value is the text after the first "vodstream:" marker in status. For example,
    // "vodstream:123" yields "123". A null status or one without the marker passes null.
    val stream = item.status
        ?.takeIf { it.contains("vodstream:") }
        ?.substringAfter("vodstream:")
    onNavigateToDetails(item.mediaType, item.id, stream)
}
