package com.solnovex.iptv.util

/** The languages the app's own texts come in; [code] is what [APP_LANGUAGE_KEY] stores. */
enum class AppLanguage(val code: String, val displayName: String) {
    ENGLISH("en", "English"),
    TURKISH("tr", "Türkçe");

    companion object {
        val DEFAULT = ENGLISH

        /** An unknown or empty code gives [DEFAULT]. */
        fun fromCode(code: String?): AppLanguage = entries.firstOrNull { it.code == code } ?: DEFAULT
    }
}
