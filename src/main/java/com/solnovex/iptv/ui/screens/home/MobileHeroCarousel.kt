/*
 * Builds the phone home screen's hero carousel from the home rows and draws it as a horizontal
 * pager with one page per picked title, followed by a row of page dots. The title list is computed
 * once per `categories` value and feeds both the pager's page count and the dots. Each page stacks
 * three layers: the backdrop, a darkening gradient, and a bottom-left block with the logo or title
 * and the overview. The dots read the pager's current page, so swiping recomposes them. Nothing at
 * all is drawn when no title qualifies.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.backgroundDark
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary

/** Titles the phone carousel shows at most. */
private const val CAROUSEL_SIZE = 6

/**
 * The phone hero: a swipeable carousel of the first titles of the TMDB and catalog rows (backdrop,
 * logo or title, overview); a tap opens the title's details.
 */
@Composable
internal fun MobileHeroCarousel(
    categories: List<Category>,
    cardLogoUrls: Map<String, String>,
    onNavigateToDetails: (MediaType, Int, Int?, Int?) -> Unit,
) {
    // Keyed on `categories`, so the pick is redone only when the rows change, not on each page
    // swipe.
    val items = remember(categories) {
        // The order of steps matters: each row gives at most its first two items before the
        // eligibility filter runs, so a row whose first two items fail contributes nothing even if
        // its third would pass. Deduplication runs before the cap, so a title shared by two rows
        // takes one slot. Example: five rows give 10 candidates; 7 pass the filter, 1 is a
        // duplicate, and 6 are kept.
        categories
            .filter { it.id !in CAROUSEL_SKIPPED_ROWS }
            .flatMap { it.items.take(2) }
            .filter { !it.isPlaceholder && it.id > 0 && it.status == null && !it.backdrop.isNullOrBlank() }
            .distinctBy(::homeRowItemKey)
            .take(CAROUSEL_SIZE)
    }
    // With no eligible title, neither the pager nor the dots are composed, so the page count below
    // is always between 1 and `CAROUSEL_SIZE`.
    if (items.isEmpty()) return
    val pagerState = rememberPagerState { items.size }
    Column(modifier = Modifier.fillMaxWidth()) {
        // The fixed 280dp height is the area the cropped backdrop and the gradient fill.
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().height(280.dp)) { page ->
            val item = items[page]
            // The whole page is the tap target, so the logo and text area opens the details as
            // well.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(onClick = MobileHeroCarouselNavigation(onNavigateToDetails, item)),
            ) {
                // Crop fills the page and cuts off whatever part of the backdrop does not fit the
                // 280dp frame.
                AsyncImage(
                    model = item.backdrop,
                    contentDescription = item.title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
                // Drawn after the image, so it lies on top of it: clear at the top, fading to
                // opaque `backgroundDark` at the bottom, where the text sits.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Brush.verticalGradient(listOf(Color.Transparent, backgroundDark.copy(alpha = 0.6f), backgroundDark))),
                )
                Column(modifier = Modifier.align(Alignment.BottomStart).padding(horizontal = 16.dp, vertical = 12.dp)) {
                    // Looked up with the same key used for deduplication; when no logo URL is
                    // stored, the title text is shown instead.
                    val logo = cardLogoUrls[homeRowItemKey(item)]
                    if (logo != null) {
                        AsyncImage(
                            model = logo,
                            contentDescription = item.title,
                            contentScale = ContentScale.Fit,
                            alignment = Alignment.BottomStart,
                            modifier = Modifier.width(200.dp).height(64.dp),
                        )
                    } else {
                        Text(item.title, style = SolnovexTypography.heroTitle, color = textPrimary, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    }
                    // The spacer is only added together with the overview, so a blank overview
                    // leaves no trailing gap.
                    if (item.overview.isNotBlank()) {
                        Spacer(Modifier.height(6.dp))
                        Text(item.overview, style = SolnovexTypography.caption, color = textSecondary, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
        // Reading `pagerState.currentPage` here makes the dots recompose whenever the page settles
        // on a new index.
        Row(modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 8.dp)) {
            // One dot per title; the current one is 8dp and fully opaque, the others are 6dp at
            // 40% alpha.
            repeat(items.size) { i ->
                Box(
                    modifier = Modifier
                        .padding(horizontal = 3.dp)
                        .size(if (i == pagerState.currentPage) 8.dp else 6.dp)
                        .clip(CircleShape)
                        .background(if (i == pagerState.currentPage) textPrimary else textSecondary.copy(alpha = 0.4f)),
                )
            }
        }
    }
}

/** Rows the carousel does not draw from: live channels, IPTV VOD, continue watching and ads. */
private val CAROUSEL_SKIPPED_ROWS = setOf(
    HomeViewModel.FAVORITE_TV_ID, HomeViewModel.IPTV_VOD_ID, HomeViewModel.CONTINUE_WATCHING_ID, NATIVE_AD_ROW_ID,
)
