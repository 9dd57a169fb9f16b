package com.solnovex.iptv.ui.components

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Mobile üst çubuğunun aşağı kaydırmada gizlenip yukarıda geri gelmesini yöneten durum.
 *
 * Bir [NestedScrollConnection] üretir; kaydırma alanına takılır — tüketilen/tüketilmeyen
 * kaydırma bunun üzerine yayılır.
 */
@Stable
class MobileTopBarScrollState(thresholdPx: Float) {

    /** İçerik aşağı indiğinde — üst çubuk gizli. */
    var hidden by mutableStateOf(false)
        private set

    private val tracker = TopBarScrollTracker(thresholdPx)

    /** Nested scroll bağlantısı. */
    val connection = object : NestedScrollConnection {
        override fun onPostScroll(
            consumed: Offset,
            available: Offset,
            source: NestedScrollSource,
        ): Offset {
            // Tüketilen dikey delta varsa o, yoksa tüketilmeyen deltanın pozitif kısmı kullanılır.
            // dy < 0 → içerik yukarı kayıyor (aşağı kaydırma) → gizle; dy > 0 → yukarı kaydırma → göster.
            val dy = if (consumed.y != 0f) consumed.y else available.y.coerceAtLeast(0f)
            // Example: consumed.y 0 and available.y -12 give dy 0. A null result from the tracker
            // leaves hidden unchanged.
            tracker.onScroll(dy)?.let { hidden = it }
            // Returning zero means this connection consumes nothing, so the scroll passes on to
            // parent connections unchanged.
            return Offset.Zero
        }
    }

    /** Çubuğu zorla göster (eşik takibini de sıfırla). */
    fun show() {
        hidden = false
        // The tracker is reset too, so scrolling from before show() does not affect the next
        // decision.
        tracker.reset()
    }
}
