package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.skin.onAccentWhite

// Dairesel onay rozeti; AnimatedVisibility içeriği olarak kullanılır.
internal val CheckBadge: @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(
        modifier = Modifier.size(24.dp).background(accentWhite, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // A null contentDescription keeps this decorative check out of accessibility output. The
        // 15dp icon centred in the 24dp circle leaves 4.5dp on each side.
        Icon(
            Icons.Default.Check,
            contentDescription = null,
            modifier = Modifier.size(15.dp),
            tint = onAccentWhite,
        )
    }
}
