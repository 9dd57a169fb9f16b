package com.solnovex.iptv.util

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.flow.first

/**
 * CompositionLocal carrying the user's selected [AppLanguage]. Default is [AppLanguage.ENGLISH].
 */
val LocalAppLanguage = staticCompositionLocalOf { AppLanguage.ENGLISH }

/**
 * CompositionLocal carrying the active [Strings] instance. Default is [EnglishStrings] so screens
 * rendered without an explicit provider still show English.
 */
val LocalStrings = staticCompositionLocalOf<Strings> { EnglishStrings }

/** The same local under the lower-case name some screens use. */
@get:JvmName("getLocalStringsLower")
val localStrings = LocalStrings

/**
 * Helper that resolves a [Strings] from a [AppLanguage].
 */
fun stringsFor(language: AppLanguage): Strings = when (language) {
    AppLanguage.ENGLISH -> EnglishStrings
    AppLanguage.TURKISH -> TurkishStrings
}

/**
 * Reads the persisted [AppLanguage] from DataStore once and returns the matching [Strings].
 * The canonical entrypoint for composable code is [LocalStrings].
 */
suspend fun currentStrings(context: Context): Strings {
    val prefs = context.settingsDataStore.data.first()
    val code = prefs[APP_LANGUAGE_KEY] ?: ""
    return stringsFor(AppLanguage.fromCode(code))
}
