/*
 * Lists the remote-playback routes MediaRouter finds while the chooser is open, and lets the user
 * pick one. A MediaRouter callback, registered with active scanning when the chooser enters
 * composition, fills a state list that the panel renders; a searching message shows while the list
 * is empty. Tapping the dimmed area calls onDismiss, and each row's click goes to
 * RouteSelectAction with the router, the route and both callbacks.
 */
package com.solnovex.iptv.cast

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.mediarouter.media.MediaRouter
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.videoText
import com.solnovex.iptv.ui.theme.videoTextSecondary
import com.solnovex.iptv.util.LocalStrings

/** The cast chooser: the devices MediaRouter reports as they come and go; one chosen is selected. */
@Composable
fun CastRouteChooser(
    castManager: CastManager,
    onRouteSelected: (MediaRouter.RouteInfo) -> Unit,
    onDismiss: () -> Unit,
) {
    val strings = LocalStrings.current
    // Held in state so that a new list from the callback recomposes the rows.
    val routes = remember { mutableStateOf<List<MediaRouter.RouteInfo>>(emptyList()) }
    DisposableEffect(castManager) {
        val router = castManager.mediaRouter
        val callback = RouteCallback(router, castManager.routeSelector, routes)
        // Active scanning asks MediaRouter to search for devices while the chooser is shown,
        // rather than only reporting routes it already knows.
        router.addCallback(castManager.routeSelector, callback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)
        // The routes known already: any route event rebuilds the whole list.
        callback.onRouteChanged(router, router.defaultRoute)
        // Its value is the effect's dispose result, which runs when castManager changes or the
        // chooser leaves composition.
        RouteCallbackRemover(router, callback)
    }
    val firstFocus = remember { FocusRequester() }
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.6f)).clickable(onClick = onDismiss)) {
        Column(Modifier.align(Alignment.Center).width(360.dp).background(Color.Black).padding(16.dp)) {
            Text(strings.castToDevice, color = videoText, style = SolnovexTypography.sectionTitle)
            if (routes.value.isEmpty()) Text(strings.castSearchingDevices, color = videoTextSecondary, style = SolnovexTypography.body)
            // Only the first row gets the focus requester, giving remote-control users a starting
            // point.
            routes.value.forEachIndexed { i, route ->
                Text(
                    route.name,
                    color = videoText,
                    style = SolnovexTypography.body,
                    modifier = (if (i == 0) Modifier.focusRequester(firstFocus) else Modifier)
                        .clickable(onClick = RouteSelectAction(castManager.mediaRouter, route, onRouteSelected, onDismiss))
                        .padding(vertical = 8.dp),
                )
            }
        }
    }
    // Keyed on emptiness, so focus moves to the first row once routes appear; runCatching covers a
    // requester that is not attached yet.
    LaunchedEffect(routes.value.isNotEmpty()) { if (routes.value.isNotEmpty()) runCatching { firstFocus.requestFocus() } }
}
