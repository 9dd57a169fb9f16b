// Stands in for a Cast device on the network (a host): a MediaRouter route provider with one
// remote-playback route, "Stand-in TV", in place of the devices a Cast provider would report.
// Handed a stream (ACTION_PLAY), it opens the URL and reads it through as a device starts playing
// it, keeps what it was handed, and answers the request; stop or unselect end the playback.
// The app's start and the tests add it to the app's MediaRouter (AppHarness.launch).
package com.solnovex.standin

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaItemStatus
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouter
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class CastDevice private constructor(context: Context) : MediaRouteProvider(context) {
    /** Every stream URL the device was handed, in order. */
    val received = CopyOnWriteArrayList<String>()

    /** The stream the device plays now; null when stopped or unreachable. */
    @Volatile
    var playing: String? = null
        private set

    init {
        val remotePlayback = IntentFilter().apply {
            addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
            addAction(MediaControlIntent.ACTION_PLAY)
            addDataScheme("http")
            addDataScheme("https")
        }
        val stop = IntentFilter(MediaControlIntent.ACTION_STOP).apply { addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK) }
        val route = MediaRouteDescriptor.Builder(ROUTE_ID, NAME)
            .setDescription("Cast device")
            .addControlFilter(remotePlayback)
            .addControlFilter(stop)
            .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
            .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
            .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_FIXED)
            .setEnabled(true)
            .build()
        descriptor = MediaRouteProviderDescriptor.Builder().addRoute(route).build()
    }

    override fun onCreateRouteController(routeId: String): RouteController? = if (routeId == ROUTE_ID) Controller() else null

    private inner class Controller : RouteController() {
        override fun onControlRequest(intent: Intent, callback: MediaRouter.ControlRequestCallback?): Boolean = when (intent.action) {
            MediaControlIntent.ACTION_PLAY -> {
                val url = intent.dataString.orEmpty()
                received += url
                val main = Handler(Looper.getMainLooper())
                thread(name = "standin-cast") {
                    val bytes = runCatching { URL(url).openStream().use { it.readBytes().size } }.getOrDefault(0)
                    main.post {
                        if (bytes > 0) {
                            playing = url
                            callback?.onResult(Bundle().apply {
                                putString(MediaControlIntent.EXTRA_ITEM_ID, "${received.size}")
                                putBundle(MediaControlIntent.EXTRA_ITEM_STATUS, MediaItemStatus.Builder(MediaItemStatus.PLAYBACK_STATE_PLAYING).build().asBundle())
                            })
                        } else {
                            playing = null
                            callback?.onError("the device could not open the stream", null)
                        }
                    }
                }
                true
            }
            MediaControlIntent.ACTION_STOP -> {
                playing = null
                callback?.onResult(Bundle())
                true
            }
            else -> false
        }

        override fun onUnselect(reason: Int) {
            playing = null
        }
    }

    companion object {
        const val NAME = "Stand-in TV"
        private const val ROUTE_ID = "standin-tv"

        /** The device of this process, once [install]ed. */
        @Volatile
        var current: CastDevice? = null
            private set

        /** Adds a device to the app's MediaRouter. */
        fun install(context: Context): CastDevice = CastDevice(context.applicationContext).also {
            MediaRouter.getInstance(context).addProvider(it)
            current = it
        }
    }
}
