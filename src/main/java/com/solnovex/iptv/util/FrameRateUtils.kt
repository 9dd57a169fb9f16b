package com.solnovex.iptv.util

import android.app.Activity
import android.media.MediaExtractor
import android.media.MediaFormat
import android.view.Display
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Frame rate matching: reads a stream's video frame rate and switches the display to a mode whose
 * refresh rate fits it (same resolution), then back to the mode the display had before.
 */
object FrameRateUtils {

    /** [raw] as read from the stream; [snapped] the nearest standard rate. */
    data class FrameRateDetection(val raw: Float, val snapped: Float)

    private val standardRates = listOf(23.976f, 24f, 25f, 29.97f, 30f, 50f, 59.94f, 60f)
    private val detections = ConcurrentHashMap<String, FrameRateDetection>()

    /** The mode in use before the first switch; null while nothing is switched. */
    @Volatile
    private var originalModeId: Int? = null

    /** The stream's frame rate, read once per URL; null when the stream gives none. */
    suspend fun detectFrameRateCached(url: String): FrameRateDetection? =
        detections[url] ?: withContext(Dispatchers.IO) { detect(url) }?.also { detections[url] = it }

    private fun detect(url: String): FrameRateDetection? = runCatching {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(url, emptyMap())
            (0 until extractor.trackCount).firstNotNullOfOrNull { i ->
                val format = extractor.getTrackFormat(i)
                val isVideo = format.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true
                if (!isVideo || !format.containsKey(MediaFormat.KEY_FRAME_RATE)) return@firstNotNullOfOrNull null
                val rate = runCatching { format.getInteger(MediaFormat.KEY_FRAME_RATE).toFloat() }
                    .getOrElse { format.getFloat(MediaFormat.KEY_FRAME_RATE) }
                rate.takeIf { it > 0f }?.let { FrameRateDetection(it, snap(it)) }
            }
        } finally {
            extractor.release()
        }
    }.getOrNull()

    private fun snap(rate: Float): Float = standardRates.minBy { abs(it - rate) }

    @Suppress("DEPRECATION")
    private fun display(activity: Activity): Display = activity.windowManager.defaultDisplay

    /**
     * Asks for the display mode of the current resolution whose refresh rate is [frameRate] or a
     * whole multiple of it. True when a switch was asked for, false when none fits or the display
     * already runs at such a rate.
     */
    fun applyFrameRateMode(activity: Activity, frameRate: Float): Boolean {
        val display = display(activity)
        val current = display.mode
        val fits = { refresh: Float ->
            val ratio = refresh / frameRate
            ratio >= 0.99f && abs(ratio - Math.round(ratio)) < 0.01f
        }
        if (fits(current.refreshRate)) return false
        val target = display.supportedModes
            .filter {
                it.physicalWidth == current.physicalWidth &&
                    it.physicalHeight == current.physicalHeight && fits(it.refreshRate)
            }
            .minByOrNull { it.refreshRate } ?: return false
        val window = activity.window
        if (originalModeId == null) originalModeId = window.attributes.preferredDisplayModeId
        window.attributes = window.attributes.apply { preferredDisplayModeId = target.modeId }
        return true
    }

    /** [applyFrameRateMode], then waits up to 3 s for the display to run at the new rate. */
    suspend fun matchFrameRateAndWait(activity: Activity, frameRate: Float) {
        if (!applyFrameRateMode(activity, frameRate)) return
        val wanted = activity.window.attributes.preferredDisplayModeId
        repeat(30) {
            if (display(activity).mode.modeId == wanted) return
            delay(100)
        }
    }

    /** Returns the display to the mode it had before the first switch. */
    fun restoreOriginalMode(activity: Activity) {
        val original = originalModeId ?: return
        originalModeId = null
        val window = activity.window
        window.attributes = window.attributes.apply { preferredDisplayModeId = original }
    }
}
