package com.solnovex.iptv.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.textPrimary

/**
 * PLACEHOLDER body of a screen entry point whose screen is not built yet: shows only the route
 * name. The slice that owns the screen replaces the entry point's body and drops this call.
 */
@Composable
fun RoutePlaceholder(route: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text = route, style = SolnovexTypography.sectionTitle, color = textPrimary)
    }
}
