package com.solnovex.iptv.ui.screens.watchlist

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.backgroundCard
import com.solnovex.iptv.ui.theme.textPrimary

/**
 * One watchlist title: the poster (or, in landscape mode, the title's logo over the card), the
 * title below; [isFocused] draws the focus frame. Confirming opens its details.
 */
@Composable
fun WatchlistCard(
    item: WatchlistItem,
    index: Int,
    width: Dp,
    usePosterCards: Boolean,
    isFocused: Boolean,
    onFocused: () -> Unit,
    onNavigateToDetails: (MediaType, Int) -> Unit,
    logoUrl: String?,
) {
    val shape = RoundedCornerShape(10.dp)
    Column(
        modifier = Modifier
            .width(width)
            .onFocusChanged { if (it.isFocused) onFocused() }
            .clickable { onNavigateToDetails(item.type, item.tmdbId) },
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(if (usePosterCards) 2f / 3f else 16f / 9f)
                .clip(shape)
                .background(backgroundCard)
                .border(if (isFocused) 3.dp else 0.dp, if (isFocused) accentWhite else backgroundCard, shape),
            contentAlignment = Alignment.Center,
        ) {
            val poster = item.posterPath?.let { if (it.startsWith("/")) "${BuildConfig.TMDB_IMAGE_BASE_URL}w342$it" else it }
            AsyncImage(model = poster, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            if (!usePosterCards && logoUrl != null) {
                AsyncImage(model = logoUrl, contentDescription = null, modifier = Modifier.fillMaxWidth(0.6f).padding(8.dp))
            }
        }
        Text(
            text = item.title,
            style = SolnovexTypography.cardTitle,
            color = textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 6.dp),
        )
    }
}
