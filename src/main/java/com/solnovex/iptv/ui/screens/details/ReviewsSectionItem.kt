/*
 * Draws the reviews section as a titled horizontal row of review cards. Its focus highlight and
 * scrolling follow the screen's current focus section and review index. One list state is
 * remembered here and shared by HomeStyleRowAutoScroll and the TvLazyRow, so the helper receives
 * the state of the row it is sized for.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Text

import com.solnovex.iptv.data.model.Review
import com.solnovex.iptv.ui.focus.solnovexDpadFocusGroup
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.util.Strings

/** Yorumlar bölümü — yatay şerit. */
internal class ReviewsSectionItem(
    private val focusSectionForUi: FocusSection,
    private val reviewIndex: Int,
    private val reviews: List<Review>,
    private val strings: Strings,
    private val contentStartPadding: Dp,
) : @Composable (TvLazyListItemScope) -> Unit {
    @Composable
    override fun invoke(scope: TvLazyListItemScope) {
        val state = rememberTvLazyListState()
        // Active only while REVIEWS has focus. The 320 dp width and 16 dp spacing passed here
        // match the row's spacedBy(16.dp) gap.
        HomeStyleRowAutoScroll(
            listState = state,
            active = focusSectionForUi == FocusSection.REVIEWS,
            focusIndex = reviewIndex,
            itemCount = reviews.size,
            itemWidth = 320.dp,
            itemSpacing = 16.dp,
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title's start padding equals the row's start content padding, so the heading
            // lines up with the first card. The title is shown even when reviews is empty.
            Text(
                text = strings.reviews,
                style =
                    SolnovexSkin.typography.sectionTitle.copy(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                color = Color.White.copy(alpha = 0.9f),
                modifier = Modifier.padding(start = contentStartPadding, bottom = 10.dp),
            )
            // The 350 dp end padding adds trailing space after the last card.
            TvLazyRow(
                state = state,
                contentPadding =
                    PaddingValues(
                        start = contentStartPadding,
                        end = 350.dp,
                    ),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                modifier = Modifier.solnovexDpadFocusGroup(false),
            ) {
                // Keys come from ReviewItemKey with ReviewKey, one per index.
                items(
                    count = reviews.size,
                    key = ReviewItemKey(ReviewKey, reviews),
                ) { index ->
                    val review = reviews[index]
                    // At most one card is focused, and a reviewIndex outside 0 until reviews.size
                    // focuses none.
                    ReviewCard(
                        review = review,
                        isFocused = focusSectionForUi == FocusSection.REVIEWS && index == reviewIndex,
                    )
                }
            }
        }
    }
}
