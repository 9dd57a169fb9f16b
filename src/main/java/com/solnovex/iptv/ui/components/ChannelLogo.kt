/*
 * Draws a channel badge: a rounded, tinted square with up to two initials of the name, and the
 * logo from logoUrl drawn over them when a URL is given. The initials are always composed under
 * the image, so they show while it loads, if it never draws, and around a logo that does not fill
 * the square.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.textPrimary

/** A channel's logo in a rounded box; the name's initials stand in while there is no logo. */
@Composable
fun ChannelLogo(
    name: String,
    logoUrl: String?,
    size: Dp,
    cornerRadius: Dp = 6.dp,
    background: Color = Tint(0.08f),
) {
    // The clip comes before the background, so the fill also gets the rounded corners.
    Box(
        modifier = Modifier.size(size).clip(RoundedCornerShape(cornerRadius)).background(background),
        contentAlignment = Alignment.Center,
    ) {
        // Takes the first letter of the first two non-blank words: "sky sports news" gives "SS", "
        // bbc " gives "B" and a blank name gives "".
        val initials = name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }
        // The text scales with the box: a 48.dp logo gets 16.sp initials.
        Text(initials, color = textPrimary.copy(alpha = 0.7f), fontSize = (size.value / 3).sp, fontWeight = FontWeight.Bold)
        if (!logoUrl.isNullOrBlank()) {
            // The image sits on top of the initials in the same centered box, at the same size.
            AsyncImage(
                model = logoUrl,
                contentDescription = name,
                contentScale = ContentScale.Fit,
                modifier = Modifier.size(size),
            )
        }
    }
}
