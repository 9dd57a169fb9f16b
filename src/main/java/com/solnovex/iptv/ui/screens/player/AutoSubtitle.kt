package com.solnovex.iptv.ui.screens.player

/**
 * Otomatik açılacak altyazının dili: uygulama dili (bölge eki atılır, boşsa "tr").
 * Sesin dili uygulama diliyle aynıysa `null` döner.
 */
fun autoSubtitleLanguage(audioLanguage: String?, appLanguage: String): String? {
    // Only the language family counts, so "en-US" becomes "en". A blank app language falls back to
    // "tr".
    val target = appLanguage.trim().lowercase().substringBefore('-').ifBlank { "tr" }
    // A null or blank audio language stays null and never equals target, so a subtitle language is
    // always returned then.
    val audio = audioLanguage?.trim()?.lowercase()?.substringBefore('-')?.takeIf { it.isNotBlank() }
    // Ses zaten uygulama dilindeyse altyazı gerekmez.
    return if (audio == target) null else target
}

/**
 * Otomatik altyazı için yedek dil listesi: adaylar kırpılıp küçük harfe çevrilir,
 * boşlar ve ailesi (bölge eki olmadan) sesin diliyle aynı olanlar düşer, tekrarlar
 * sırayı bozmadan atılır.
 */
fun autoSubtitleFallbacks(
    candidates: List<String?>,
    audioLanguage: String?,
): List<String> {
    val audio = audioLanguage?.trim()?.lowercase()?.substringBefore('-')
    // Candidates keep their region suffix; only the comparison uses the family, so audio "pt"
    // drops "pt-br". A null audio language filters nothing.
    return candidates
        .mapNotNull { it?.trim()?.lowercase()?.takeIf(String::isNotBlank) }
        .filter { it.substringBefore('-') != audio }
        .distinct()
}

/** Ayar değeri "auto" mu (boşluk ve büyük/küçük harf yok sayılır). */
fun isAutoSubtitlePreference(value: String?): Boolean =
    value?.trim().equals("auto", ignoreCase = true)
