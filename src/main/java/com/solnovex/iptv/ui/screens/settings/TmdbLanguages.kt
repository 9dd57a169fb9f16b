package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.util.Strings

/** Content languages TMDB serves translations in: the `language` tag and its English name. */
val TMDB_LANGUAGES: List<Pair<String, String>> = listOf(
    "tr-TR" to "Turkish",
    "en-US" to "English (United States)",
    "en-GB" to "English (United Kingdom)",
    "de-DE" to "German",
    "fr-FR" to "French",
    "es-ES" to "Spanish (Spain)",
    "es-MX" to "Spanish (Mexico)",
    "it-IT" to "Italian",
    "pt-PT" to "Portuguese (Portugal)",
    "pt-BR" to "Portuguese (Brazil)",
    "nl-NL" to "Dutch",
    "pl-PL" to "Polish",
    "ru-RU" to "Russian",
    "uk-UA" to "Ukrainian",
    "el-GR" to "Greek",
    "ar-SA" to "Arabic",
    "fa-IR" to "Persian",
    "he-IL" to "Hebrew",
    "hi-IN" to "Hindi",
    "ja-JP" to "Japanese",
    "ko-KR" to "Korean",
    "zh-CN" to "Chinese (Simplified)",
    "zh-TW" to "Chinese (Traditional)",
    "sv-SE" to "Swedish",
    "da-DK" to "Danish",
    "no-NO" to "Norwegian",
    "fi-FI" to "Finnish",
    "cs-CZ" to "Czech",
    "hu-HU" to "Hungarian",
    "ro-RO" to "Romanian",
    "bg-BG" to "Bulgarian",
    "id-ID" to "Indonesian",
    "th-TH" to "Thai",
    "vi-VN" to "Vietnamese",
)

/** [name] (an English language name) in the app language where the texts have it, else as given. */
fun localizeLanguageName(name: String, strings: Strings): String = when (name) {
    "Arabic" -> strings.langArabic
    "Chinese" -> strings.langChinese
    "Dutch" -> strings.langDutch
    "English" -> strings.langEnglish
    "French" -> strings.langFrench
    "German" -> strings.langGerman
    "Greek" -> strings.langGreek
    "Hindi" -> strings.langHindi
    "Italian" -> strings.langItalian
    "Japanese" -> strings.langJapanese
    "Korean" -> strings.langKorean
    "Polish" -> strings.langPolish
    "Portuguese" -> strings.langPortuguese
    "Russian" -> strings.langRussian
    "Spanish" -> strings.langSpanish
    "Turkish" -> strings.langTurkish
    else -> name
}
