/*
 * Draws the similar-titles section of the details screen as a title from strings.moreLikeThis
 * above a horizontally scrolling TvLazyRow. One list state is created here and shared by
 * HomeStyleRowAutoScroll and the row, so both work on the same scroll position. The auto-scroll
 * helper is active only while the screen's focus section is SIMILAR, and it receives the focused
 * index, item count, item width and spacing. The row's items come from SimilarItemsRowBuilder,
 * which gets the list, logo URLs, card style, focus section, focused index and click callback.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.ui.focus.solnovexDpadFocusGroup
import com.solnovex.iptv.ui.skin.SolnovexSkin
import com.solnovex.iptv.util.Strings

internal class SimilarSectionItem(
    private val focusSectionForUi: FocusSection,
    private val similarIndex: Int,
    private val similar: List<MediaItem>,
    private val usePosterCards: Boolean,
    private val strings: Strings,
    private val contentStartPadding: Dp,
    private val similarLogoUrls: Map<String, String>,
    private val onSimilarClick: (Int) -> Unit,
) : @Composable (TvLazyListItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: TvLazyListItemScope) {
                // A single remembered state, passed to both the auto-scroll helper and the row
                // below.
                val state = rememberTvLazyListState()
                // Focus counts only when the screen's focus section is SIMILAR, and this flag
                // turns auto-scrolling on or off.
                val focused = focusSectionForUi == FocusSection.SIMILAR
                // Passed to the auto-scroll helper as the item width: 126 dp for poster cards and
                // 180 dp for other cards.
                val itemWidth = if (usePosterCards) 126.dp else 180.dp
                // The same gap also sets the row's spacing below, so the helper and the row use
                // equal spacing.
                val itemGap = 14.dp
                HomeStyleRowAutoScroll(
                    listState = state,
                    active = focused,
                    focusIndex = similarIndex,
                    itemCount = similar.size,
                    itemWidth = itemWidth,
                    itemSpacing = itemGap
                )

                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The start padding equals the row's content start padding, so the title lines
                    // up with the first item.
                    Text(
                        text = strings.moreLikeThis,
                        modifier = Modifier.padding(
                            start = contentStartPadding,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = 10.dp
                        ),
                        color = Color.White.copy(alpha = 0.90f),
                        style = SolnovexSkin.typography.sectionTitle.copy(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )

                    val rowModifier = Modifier.solnovexDpadFocusGroup(false)
                    // Wider end padding leaves room after the last item: 140 dp with poster cards
                    // and 210 dp with other cards.
                    val contentPadding = PaddingValues(
                        start = contentStartPadding,
                        end = if (usePosterCards) 140.dp else 210.dp
                    )
                    val horizontalArrangement = Arrangement.spacedBy(itemGap)
                    // Every value the builder captures is also a remember key, so the row gets a
                    // new content block only when one of them changes. A captured value missing
                    // from the keys would keep stale content.
                    val content: TvLazyListScope.() -> Unit = remember(
                        similar,
                        similarLogoUrls,
                        usePosterCards,
                        focusSectionForUi,
                        similarIndex,
                        onSimilarClick
                    ) {
                        SimilarItemsRowBuilder(
                            similar,
                            similarLogoUrls,
                            usePosterCards,
                            focusSectionForUi,
                            similarIndex,
                            onSimilarClick
                        )
                    }
                    // The row is bound to the same state the auto-scroll helper was given above.
                    TvLazyRow(
                        modifier = rowModifier,
                        state = state,
                        contentPadding = contentPadding,
                        horizontalArrangement = horizontalArrangement,
                        content = content
                    )
                }
    }
}
