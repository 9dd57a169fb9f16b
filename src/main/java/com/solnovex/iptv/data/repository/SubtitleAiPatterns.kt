package com.solnovex.iptv.data.repository

import java.util.Locale
import java.util.regex.Pattern

/** Hearing-impaired annotations in brackets: "[door slams]", "(laughs)", "{music}". */
internal val SDH_BRACKET_PATTERN: Pattern = Pattern.compile("\\[[^\\]\\n]*]|\\([^)\\n]*\\)|\\{[^}\\n]*}")

/** The music notes that mark sung lines ("♪ la la ♪" keeps its words). */
internal val SDH_MUSIC_NOTE_PATTERN: Pattern = Pattern.compile("[♪♫]+")

/** The English name of a language code ("tr" → "Turkish") for the translation prompt; the code itself when unknown. */
internal fun localizedLanguageName(code: String): String =
    Locale.forLanguageTag(code.trim().replace('_', '-')).getDisplayLanguage(Locale.ENGLISH).ifBlank { code }
