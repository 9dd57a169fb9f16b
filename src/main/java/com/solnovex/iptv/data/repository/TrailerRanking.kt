package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.api.TmdbVideo

object TrailerRanking {

    // Tercih edilen dil, "en" ve dilsiz ("null") videolar; distinct:
    // kullanıcı zaten İngilizce ise "en" tekrar etmez.
    fun includeLanguages(preferred: String): String =
        listOf(preferred, "en", "null").distinct().joinToString(",")

    // İçerik dilinden iki harfli dil kodu; geçersiz ya da yoksa "en".
    fun languageCode(contentLanguage: String?): String =
        contentLanguage
            ?.substringBefore('-')
            ?.lowercase()
            ?.takeIf { it.length == 2 }
            ?: "en"

    // Önizleme için en iyi YouTube anahtarları: önce tür (Trailer, sonra
    // Teaser), sonra kullanıcının dili, sonra İngilizce; eşitlikte resmi
    // olanlar önce. YouTube dışı ya da anahtarı boş öğeler elenir; aynı
    // anahtar tekrar etmez. En fazla 4 aday döner.
    fun rank(videos: List<TmdbVideo>, preferred: String): List<String> =
        videos.asSequence()
            .filter { it.site.equals("YouTube", ignoreCase = true) && it.key.isNotBlank() }
            .sortedWith(
                compareBy<TmdbVideo>(
                    { typeRank(it.type) },
                    { languageRank(it.language, preferred) },
                    { if (it.official) 0 else 1 }
                )
            )
            .map { it.key }
            .distinct()
            .take(MAX_KEYS)
            .toList()

    /**
     * preferred is matched exactly as given, so pass it lowercase, as languageCode returns it; if
     * it is "en", English ranks 0.
     */
    private fun languageRank(language: String?, preferred: String): Int {
        val code = language?.lowercase()
        return when (code) {
            preferred -> 0
            "en" -> 1
            // Missing, empty and "xx" codes count as languageless, ranked after English.
            null, "", "xx" -> 2
            else -> 3
        }
    }

    /**
     * Exact, case-sensitive match: "trailer" ranks 2.
     */
    private fun typeRank(type: String): Int = when (type) {
        "Trailer" -> 0
        "Teaser" -> 1
        else -> 2
    }

    /**
     * Applied after distinct, so duplicate keys never use up slots.
     */
    private const val MAX_KEYS = 4
}
