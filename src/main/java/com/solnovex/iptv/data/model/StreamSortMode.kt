package com.solnovex.iptv.data.model

enum class StreamSortMode(val key: String) {
    /** Önerilen sıra: önce instant, sonra yüksek kalite, sonra büyük dosya. */
    RECOMMENDED("recommended"),
    /** Kalite öncelikli: aynı kalitede daha büyük dosyayı öne al. */
    QUALITY("quality"),
    /** Boyut öncelikli: büyük dosyayı öne al, eşitlikte yüksek kalite. */
    SIZE("size");

    companion object {
        fun fromKey(raw: String?): StreamSortMode {
            val key = raw?.trim()?.lowercase()
            // Input is trimmed and lowercased before matching. A null, blank or unknown key falls
            // back to RECOMMENDED.
            return entries.firstOrNull { it.key == key } ?: RECOMMENDED
        }
    }
}
