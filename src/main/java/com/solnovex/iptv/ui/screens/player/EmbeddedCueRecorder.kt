package com.solnovex.iptv.ui.screens.player

/**
 * Pist-içi altyazının cue akışını zaman aralıkları olarak kaydeder. `onCues(metin, t)`
 * çağrısı "bu metin t anından beri görünüyor" demektir; sonraki boş ya da farklı
 * metinli çağrı önceki aralığı [öncekiStart, yeniT) olarak kapatır. [MAX_CUE_MS]'den
 * uzun aralıklar kaydedilmez; [maxCues] aşılınca en eski aralık atılır.
 */
class EmbeddedCueRecorder(private val maxCues: Int = 800) {

    private val lock = Any()
    private val cues = ArrayList<SubtitleSyncMatcher.TimedCue>()
    private var openText: String? = null
    private var openStartMs: Long = -1L

    /** Gösterilen metni (yoksa `null`) sunum zamanıyla bildirir. */
    fun onCues(text: String?, presentationMs: Long) {
        // All state is read and written only under lock, so cue callbacks and snapshot can run on
        // different threads.
        synchronized(lock) {
            val prevText = openText
            val prevStart = openStartMs
            // A time not after the open start records nothing. A new text then just replaces the
            // open interval.
            if (prevText != null && prevStart >= 0 && presentationMs > prevStart) {
                val len = presentationMs - prevStart
                // Repeated identical text keeps the interval open. For example, start 1000 and
                // close 14000 gives 13000 ms, which is over MAX_CUE_MS, so it is dropped.
                if (len <= MAX_CUE_MS && (text == null || text != prevText)) {
                    cues.add(SubtitleSyncMatcher.TimedCue(prevStart, presentationMs, prevText))
                    // Evicting oldest first keeps at most maxCues entries.
                    if (cues.size > maxCues) cues.removeAt(0)
                }
            }
            if (text == null) {
                openText = null
                openStartMs = -1L
            } else if (text != prevText) {
                openText = text
                openStartMs = presentationMs
            }
        }
    }

    /** Açık aralığı kaydetmeden kapatır. */
    fun breakInterval() {
        synchronized(lock) {
            openText = null
            openStartMs = -1L
        }
    }

    fun reset() {
        synchronized(lock) {
            cues.clear()
            openText = null
            openStartMs = -1L
        }
    }

    /** Kaydedilen aralıklar: aynı `startMs`liler bir kez, `startMs`e göre sıralı. */
    fun snapshot(): List<SubtitleSyncMatcher.TimedCue> = synchronized(lock) {
        // Returns a new list that callers can use outside the lock. Intervals recorded out of
        // order, such as after a seek, come back sorted here.
        cues.distinctBy { it.startMs }.sortedBy { it.startMs }
    }

    private companion object {
        const val MAX_CUE_MS = 12_000L
    }
}
