package com.solnovex.iptv.cast

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaItemMetadata
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Casting over MediaRouter: the routes that take remote playback (the Cast devices MediaRouter
 * reports), the stream handed to the chosen one (ACTION_PLAY with its URL, title and position),
 * and back to this device on [disconnect].
 */
class CastManager(context: Context) {
    val mediaRouter: MediaRouter = MediaRouter.getInstance(context.applicationContext)
    val routeSelector: MediaRouteSelector = MediaRouteSelector.Builder()
        .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
        .build()

    private val _castingRoute = MutableStateFlow<MediaRouter.RouteInfo?>(null)

    /** The route the stream plays on; null while nothing is cast. */
    val castingRoute: StateFlow<MediaRouter.RouteInfo?> = _castingRoute.asStateFlow()

    /** Hands [url] to [route] (selected already) to play from [positionMs]; a refusal unselects it. */
    fun cast(route: MediaRouter.RouteInfo, url: String, title: String, positionMs: Long) {
        val play = Intent(MediaControlIntent.ACTION_PLAY)
            .addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
            .setData(Uri.parse(url))
            .putExtra(MediaControlIntent.EXTRA_ITEM_CONTENT_POSITION, positionMs)
            .putExtra(MediaControlIntent.EXTRA_ITEM_METADATA, Bundle().apply { putString(MediaItemMetadata.KEY_TITLE, title) })
        if (!route.supportsControlRequest(play)) return disconnect()
        route.sendControlRequest(play, object : MediaRouter.ControlRequestCallback() {
            override fun onResult(data: Bundle?) {
                _castingRoute.value = route
            }

            override fun onError(error: String?, data: Bundle?) {
                disconnect()
            }
        })
    }

    /** Stops the cast: the device's route is left (it stops playing) for this device's own. */
    fun disconnect() {
        _castingRoute.value = null
        if (!mediaRouter.selectedRoute.isDefault) mediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED)
    }
}
