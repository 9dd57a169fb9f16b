package com.solnovex.iptv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.skin.onAccentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalStrings

private val TopBarTopPadding = 16.dp
private val TopBarRowHeight = 40.dp

/** Space a screen leaves above its content for [AppTopBar]. */
val appTopBarContentTopInset: Dp = TopBarTopPadding + TopBarRowHeight

/**
 * The TV top bar: the profile (when given) then the [SidebarItem] sections. It holds no focus of
 * its own: the screen drives it with [isFocused] and [focusedIndex] (0 = profile when shown).
 */
@Composable
fun AppTopBar(
    currentScreen: SidebarItem,
    isFocused: Boolean,
    focusedIndex: Int,
    profile: Profile?,
) {
    val strings = LocalStrings.current
    val offset = if (profile != null) 1 else 0
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, end = 24.dp, top = TopBarTopPadding)
            .height(TopBarRowHeight),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (profile != null) {
            val focused = isFocused && focusedIndex == 0
            val colors = AvatarRegistry.gradientColors(profile.avatarId)
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(
                        if (profile.avatarId > 0) Brush.verticalGradient(listOf(colors.first, colors.second))
                        else Brush.linearGradient(listOf(Color(profile.avatarColor), Color(profile.avatarColor)))
                    )
                    .border(if (focused) 2.dp else 0.dp, if (focused) accentWhite else Color.Transparent, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                if (profile.avatarId > 0) {
                    AvatarIcon(avatarId = profile.avatarId, modifier = Modifier.size(28.dp))
                } else {
                    Text(profile.name.firstOrNull()?.uppercase() ?: "?", color = textPrimary, fontWeight = FontWeight.Bold)
                }
            }
        }
        SidebarItem.entries.forEachIndexed { index, item ->
            val focused = isFocused && focusedIndex == index + offset
            val current = item == currentScreen
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(
                        when {
                            focused -> accentWhite
                            current -> Tint(0.12f)
                            else -> Color.Transparent
                        }
                    )
                    .padding(horizontal = 14.dp, vertical = 6.dp),
            ) {
                Text(
                    text = item.label(strings),
                    style = SolnovexTypography.button,
                    color = when {
                        focused -> onAccentWhite
                        current -> textPrimary
                        else -> textSecondary
                    },
                )
            }
        }
    }
}
