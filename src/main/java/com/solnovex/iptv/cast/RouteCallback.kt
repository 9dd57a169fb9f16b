/*
 * Keeps a Compose state list of usable media routes in step with the router. Every add, remove or
 * change event rebuilds the whole list from router.routes, so the result never depends on which
 * route fired the event.
 */
package com.solnovex.iptv.cast

import androidx.compose.runtime.MutableState
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter

internal class RouteCallback(
    private val router: MediaRouter,
    private val routeSelector: MediaRouteSelector,
    private val routesState: MutableState<List<MediaRouter.RouteInfo>>,
) : MediaRouter.Callback() {

    override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
        refresh()
    }

    override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
        refresh()
    }

    override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
        refresh()
    }

    // Publishes the enabled, non-default routes that match the selector.
    private fun refresh() {
        // The old list is replaced, not edited, so a removed route simply drops out without being
        // tracked.
        routesState.value =
            router.routes.filter { route ->
                route.isEnabled && route.isDefault.not() && route.matchesSelector(routeSelector)
            }
    }
}
