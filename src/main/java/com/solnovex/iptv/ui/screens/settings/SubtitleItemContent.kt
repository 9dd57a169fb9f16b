/*
 * Draws one row of the subtitle option list. The row's index is compared with an externally
 * tracked focus index to pick the highlight colours and border. The row's text is compared with
 * the current selection to decide whether to show a check mark. Clicking the row passes its text
 * to onSelect through SubtitleOptionClick.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.theme.SolnovexBlue
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.TextPrimary
import com.solnovex.iptv.ui.theme.TextSecondary
import kotlin.text.equals

/**
 * Helper class for subtitle option item content.
 */
internal class SubtitleItemContent(
    private val items: List<*>,
    private val safeIndex: Int,
    private val selected: String,
    private val onSelect: (String) -> Unit,
) {
    /**
     * One instance serves every row, so all rows see the same safeIndex and selected values
     * captured at construction; changing either needs a new instance.
     */
    @Suppress("LongMethod")
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Every element of items must be a String, since the cast throws otherwise, and index must
        // lie within items.
        val item = items[index] as String
        // Focus comes from safeIndex rather than from Compose focus state, so at most one row is
        // highlighted.
        val isFocused = index == safeIndex
        // Case is ignored, so an item "english" is marked when selected is "English".
        val isSelected = item.equals(selected, ignoreCase = true)
        // Clip, background and border share the 10 dp corner radius. Focused rows get a 2 dp blue
        // border and a faint white fill; other rows get a 1 dp faint border.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(
                    if (isFocused) Color.White.copy(alpha = 0.12f) else Color.Transparent,
                    RoundedCornerShape(10.dp),
                )
                .border(
                    width = if (isFocused) 2.dp else 1.dp,
                    color = if (isFocused) SolnovexBlue else Color.White.copy(alpha = 0.1f),
                    shape = RoundedCornerShape(10.dp),
                )
                .then(Modifier.clickable(onClick = remember(onSelect, item) { SubtitleOptionClick(onSelect, item) }))
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 lets the text fill the remaining width and pushes the check icon to the
            // right edge.
            Text(
                text = item,
                style = SolnovexTypography.body,
                color = if (isFocused) TextPrimary else TextSecondary,
                modifier = Modifier.weight(1f),
            )
            // Selection and focus are independent, so one row can show the check while another row
            // is focused.
            if (isSelected) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    tint = SolnovexGreenBright,
                    modifier = Modifier.size(18.dp),
                )
            }
        }
        // This gap follows every row, including the last.
        Spacer(modifier = Modifier.height(10.dp))
    }
}
