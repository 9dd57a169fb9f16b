/*
 * Renders a fixed header label for the category rail as one small, dim line of caption text.
 */
package com.solnovex.iptv.ui.screens.tv

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.theme.SolnovexTypography

/**
 * headerText is shown exactly as given, and anything longer than one line is cut off with an
 * ellipsis.
 */
internal class CategoryRailHeaderItem(
    private val headerText: String,
) {
    @Composable
    operator fun invoke(itemScope: androidx.compose.foundation.lazy.LazyItemScope) {
            // Starts from the caption style and overrides its weight, letter spacing and size,
            // draws in white at 28% alpha, and fills the width with 8dp start and 10dp top
            // padding.
            Text(
                text = headerText,
                style = SolnovexTypography.caption.copy(
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 1.2.sp,
                    fontSize = 9.sp,
                ),
                color = Color.White.copy(alpha = 0.28f),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, end = 4.dp, top = 10.dp, bottom = 4.dp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
}
