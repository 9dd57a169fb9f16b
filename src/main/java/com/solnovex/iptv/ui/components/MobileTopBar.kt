/*
 * Draws a phone top bar with an optional profile avatar button and a watchlist button on the left,
 * then a flexible spacer that pushes optional edit, search and notification buttons to the right.
 * Every button goes through TopBarButton, a circular focusable box that keeps its own focus flag,
 * reacts to taps and to Enter or D-pad center key presses, and passes that flag to its content
 * lambda. TopBarIconButton fills it with an icon and a badge, and TopBarAvatar draws the profile
 * picture. Bar height and button size both shrink in landscape, read from the current
 * configuration on each composition.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.theme.Scrim
import com.solnovex.iptv.ui.theme.TextPrimary
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.util.LocalStrings

/**
 * Button diameter in portrait; landscape uses 36.dp instead.
 */
private val TopBarButtonSize = 40.dp

/** Dokunmatik telefonlar için üst çubuk. */
@Composable
fun MobileTopBar(
    profile: Profile?,
    showNotifications: Boolean,
    notificationCount: Int,
    onProfileClick: () -> Unit,
    onWatchlistClick: () -> Unit,
    onSearchClick: () -> Unit,
    onNotificationsClick: () -> Unit,
    modifier: Modifier = Modifier,
    onEditClick: (() -> Unit)? = null,
) {
    val t = LocalStrings.current
    // Landscape counts as the compact case, the same test mobileTopBarHeight uses, so 36.dp
    // buttons sit in a 48.dp bar and 40.dp buttons in a 60.dp bar.
    val compactHeight =
        LocalConfiguration.current.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
    val buttonSize = if (compactHeight) 36.dp else TopBarButtonSize
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(mobileTopBarHeight())
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar button appears only when a profile is present; with a null profile the
        // watchlist button becomes the first item.
        profile?.let {
            TopBarButton(
                label = it.name,
                size = buttonSize,
                onClick = onProfileClick,
            ) { _ ->
                TopBarAvatar(profile = it, size = buttonSize)
            }
        }

        TopBarIconButton(
            icon = Icons.Default.Bookmark,
            label = t.watchlist,
            size = buttonSize,
            onClick = onWatchlistClick,
        )

        // The weighted spacer takes all leftover width, so every button after it is pushed to the
        // right edge.
        Spacer(Modifier.weight(1f))

        // Callers opt into the edit button by passing onEditClick; with null it is left out.
        if (onEditClick != null) {
            TopBarIconButton(
                icon = Icons.Default.Edit,
                label = t.vodBrowseEdit,
                size = buttonSize,
                onClick = onEditClick,
            )
        }

        TopBarIconButton(
            icon = Icons.Default.Search,
            label = t.search,
            size = buttonSize,
            onClick = onSearchClick,
        )

        // notificationCount has an effect only when showNotifications is true.
        if (showNotifications) {
            TopBarIconButton(
                icon = Icons.Filled.Notifications,
                label = t.notifBellDesc,
                size = buttonSize,
                onClick = onNotificationsClick,
                badgeCount = notificationCount,
            )
        }
    }
}

@Composable
private fun BoxScope.TopBarAvatar(profile: Profile, size: androidx.compose.ui.unit.Dp) {
    // A positive avatarId selects a registry gradient and an icon. Zero or a negative value falls
    // back to a flat brush made from avatarColor repeated twice, with the name's initial as text.
    val avatarBrush =
        if (profile.avatarId > 0) {
            val gradient = AvatarRegistry.gradientColors(profile.avatarId)
            Brush.verticalGradient(listOf(gradient.first, gradient.second))
        } else {
            Brush.linearGradient(listOf(Color(profile.avatarColor), Color(profile.avatarColor)))
        }
    // The inner circle is 6.dp smaller than the button, for example 34.dp inside a 40.dp button,
    // so a ring of the button's own background and border stays visible.
    Box(
        modifier = Modifier
            .size(size - 6.dp)
            .clip(CircleShape)
            .background(avatarBrush),
        contentAlignment = Alignment.Center,
    ) {
        if (profile.avatarId > 0) {
            AvatarIcon(
                avatarId = profile.avatarId,
                modifier = Modifier
                    .size(size - 6.dp)
                    .padding(4.dp),
            )
        } else {
            // An empty name shows "?" instead of an initial.
            Text(
                profile.name.firstOrNull()?.toString()?.uppercase() ?: "?",
                color = TextPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * The icon carries no content description of its own; the label reaches accessibility only as the
 * click action label set in TopBarButton.
 */
@Composable
private fun TopBarIconButton(
    icon: ImageVector,
    label: String,
    size: androidx.compose.ui.unit.Dp,
    onClick: () -> Unit,
    badgeCount: Int = 0,
) {
    TopBarButton(
        label = label,
        size = size,
        onClick = onClick,
    ) { focused ->
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (focused) TextPrimary else TextPrimary.copy(alpha = 0.92f),
        )
        // The badge is composed for every icon button and is pinned to the top-end corner; buttons
        // that pass no count give it 0.
        NotificationBadge(
            count = badgeCount,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 2.dp, end = 2.dp),
        )
    }
}

@Composable
private fun TopBarButton(
    label: String,
    size: androidx.compose.ui.unit.Dp,
    onClick: () -> Unit,
    content: @Composable BoxScope.(focused: Boolean) -> Unit,
) {
    // The focus flag is remembered per button and set by onFocusChanged. It drives the background
    // alpha, the border width (2.dp vs 1.dp) and the border color, and is handed to content.
    var focused by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(if (focused) accentWhite.copy(alpha = 0.30f) else Scrim(0.42f))
            .border(
                width = if (focused) 2.dp else 1.dp,
                color = if (focused) accentWhite.copy(alpha = 0.85f) else Tint(0.18f),
                shape = CircleShape,
            )
            .onFocusChanged { focused = it.isFocused }
            .focusable()
            .onKeyEvent { ev ->
                if (ev.type == KeyEventType.KeyDown &&
                    (ev.key == Key.Enter || ev.key == Key.DirectionCenter)
                ) {
                    // Only KeyDown of Enter or DirectionCenter triggers onClick and returns true
                    // to consume the event. The matching KeyUp and every other key return false
                    // and are left to other handlers.
                    onClick()
                    true
                } else {
                    false
                }
            }
            .clickable(
                role = Role.Button,
                onClickLabel = label,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Content runs in BoxScope, so children can call align, as the notification badge does.
        content(focused)
    }
}

/**
 * Height of the bar's Row: 48.dp in landscape and 60.dp otherwise, kept in step with the compact
 * button size chosen in MobileTopBar.
 */
@Composable
fun mobileTopBarHeight() =
    if (LocalConfiguration.current.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
        48.dp
    } else {
        60.dp
    }
