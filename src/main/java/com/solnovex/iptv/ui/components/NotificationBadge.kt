/*
 * Shows an unread count as a small red badge with white bold text, and nothing at all for zero or
 * negative counts.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnovex.iptv.ui.theme.errorRed

/** Unread count on the bell; nothing for 0, "99+" above 99. */
@Composable
fun NotificationBadge(count: Int, modifier: Modifier = Modifier) {
    // Returning before any layout means a zero count takes no space in the caller's layout.
    if (count <= 0) return
    // The 16.dp minimum makes a single digit a circle. The horizontal padding lets "12" or "99+"
    // widen it, and CircleShape then rounds the ends into a pill.
    Box(
        modifier = modifier
            .defaultMinSize(minWidth = 16.dp, minHeight = 16.dp)
            .background(errorRed, CircleShape)
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Counts above 99 are capped as text, so 150 shows "99+".
        Text(
            text = if (count > 99) "99+" else count.toString(),
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
