/*
 * A no-argument action bound to one route: it selects the route on the router, reports it, then
 * dismisses.
 */
package com.solnovex.iptv.cast

import androidx.mediarouter.media.MediaRouter

internal class RouteSelectAction(
    private val mediaRouter: MediaRouter,
    private val route: MediaRouter.RouteInfo,
    private val onRouteSelected: (MediaRouter.RouteInfo) -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        select()
    }

    private fun select() {
        // Selection comes first, so both callbacks run after the router already holds this route.
        mediaRouter.selectRoute(route)
        onRouteSelected(route)
        onDismiss()
    }
}
