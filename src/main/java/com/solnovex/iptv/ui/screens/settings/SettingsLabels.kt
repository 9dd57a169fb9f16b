/*
 * Converts stored, language-independent setting values into localized display text, with each
 * label built as a (value) -> String lambda over the Strings instance passed in. Most lambdas
 * match exact stored values. An unmatched value is either echoed back or mapped to a default
 * option, so an unrecognised value still gets a label. A few delegate to AppLanguage,
 * IptvChannelQuality, IptvChannelClassifier or the language tables. The content-language label
 * also strips any parenthesised suffix, so a name like "Name (Region)" shows as "Name".
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.data.model.AutoplayLimits
import com.solnovex.iptv.util.AppLanguage
import com.solnovex.iptv.util.IptvChannelClassifier
import com.solnovex.iptv.util.IptvChannelQuality
import com.solnovex.iptv.util.Strings

/** Raw value -> localized display text for the settings rows (pure presentation). */
internal class SettingsLabels(private val S: Strings) {

    // --- Playback ---
    val qualityLabel: (String) -> String = { if (it == "Any") S.valueQualityAny else it }
    // Translates the stored language-independent values.
    val frameRateLabel: (String) -> String = {
        when (it) {
            "Off" -> S.valueFrameRateOff
            "Seamless only" -> S.valueFrameRateSeamless
            "Always" -> S.valueFrameRateAlways
            else -> it
        }
    }
    /**
     * Positive gains render as "+N dB", e.g. 6 gives "+6 dB". Zero or negative values show the
     * same off text used by the frame-rate row.
     */
    val volumeLabel: (Int) -> String = { if (it > 0) "+$it dB" else S.valueFrameRateOff }

    /**
     * Only the normalized value is compared, but the raw q is what gets displayed when it is not
     * "Unlimited".
     */
    val maxQualityLabel: (String) -> String = { q ->
        if (AutoplayLimits.normalizeQuality(q) == "Unlimited") S.valueUnlimited else q
    }
    /**
     * Zero or any negative size means no limit; 4 gives S.valueSizeGb(4).
     */
    val maxSizeLabel: (Int) -> String = { if (it > 0) S.valueSizeGb(it) else S.valueUnlimited }

    // --- Subtitles ---
    val subSizeLabel: (String) -> String = {
        when (it) {
            "Small" -> S.valueSizSmall
            "Medium" -> S.valueSizMedium
            "Large" -> S.valueSizLarge
            "Extra Large" -> S.valueSizExtraLarge
            else -> it
        }
    }
    /**
     * Matching is case-sensitive, so "white" or an unlisted colour is shown as stored.
     */
    val subColorLabel: (String) -> String = {
        when (it) {
            "White" -> S.valueColorWhite
            "Yellow" -> S.valueColorYellow
            "Cyan" -> S.valueColorCyan
            "Green" -> S.valueColorGreen
            else -> it
        }
    }
    /**
     * Unknown styles pass through unchanged rather than falling to Normal.
     */
    val subStyleLabel: (String) -> String = {
        when (it) {
            "Normal" -> S.valueSubStyleNormal
            "Bold" -> S.valueSubStyleBold
            "Background" -> S.valueSubStyleBackground
            else -> it
        }
    }
    /**
     * Offsets outside the four known positions are displayed verbatim.
     */
    val subOffsetLabel: (String) -> String = {
        when (it) {
            "Bottom" -> S.valueSubOffsetBottom
            "Low" -> S.valueSubOffsetLow
            "Medium" -> S.valueSubOffsetMedium
            "High" -> S.valueSubOffsetHigh
            else -> it
        }
    }

    // App accent colour (stored language-independently).
    val accentLabel: (String) -> String = {
        when (it) {
            "Red" -> S.accentColorRed
            "Blue" -> S.accentColorBlue
            "Green" -> S.accentColorGreen
            "Violet" -> S.accentColorViolet
            "Orange" -> S.accentColorOrange
            "Indigo" -> S.accentColorIndigo
            "White" -> S.accentColorWhite
            "Yellow" -> S.accentColorYellow
            else -> it
        }
    }

    // Subtitle font family (stored language-independently).
    val subFontLabel: (String) -> String = {
        when (it) {
            "Default" -> S.valueSubFontDefault
            "Sans Serif" -> S.valueSubFontSansSerif
            "Serif" -> S.valueSubFontSerif
            "Monospace" -> S.valueSubFontMonospace
            else -> it
        }
    }

    // Card layout: "poster", anything else is landscape.
    val cardLayoutLabel: (String) -> String = {
        if (it.lowercase() == "poster") S.valueCardPoster else S.valueCardLandscape
    }

    // Interface preference UI mode (stored language-independently).
    val uiModeLabel: (String) -> String = {
        when (it) {
            "phone" -> S.uiModePhone
            "tablet" -> S.uiModeTablet
            "tv" -> S.uiModeTv
            else -> S.uiModeAuto
        }
    }

    // App language shows its display name; clock shows 12/24-hour.
    val appLanguageLabel: (String) -> String = { code ->
        APP_LANGUAGE_OPTIONS.firstOrNull { it.first == code }?.second
            ?: AppLanguage.fromCode(code).displayName
    }
    /**
     * Anything other than exactly "12h", including blank or "12H", shows the 24-hour text.
     */
    val clockLabel: (String) -> String = { if (it == "12h") S.valueClock12Hour else S.valueClock24Hour }

    // --- Data ---
    val dnsLabel: (String) -> String = {
        when (it.lowercase()) {
            "google" -> S.valueDnsGoogle
            "cloudflare" -> S.valueDnsCloudflare
            "adguard" -> S.valueDnsAdguard
            "system dns" -> S.valueDnsSystem
            else -> it
        }
    }
    /**
     * Case-sensitive, unlike dnsLabel; "low", blanks and any unknown value all show the low buffer
     * text.
     */
    val bufferLabel: (String) -> String = {
        when (it) {
            "off" -> S.bufferOff
            "medium" -> S.bufferMedium
            "high" -> S.bufferHigh
            else -> S.bufferLow
        }
    }

    // --- IPTV ---
    val logoLabel: (String) -> String = {
        if (it == "epg") S.iptvLogoSourceEpg else S.iptvLogoSourceList
    }
    /**
     * valueOf needs the exact enum constant name. An unknown key throws, and the catch then shows
     * the key itself.
     */
    val iptvQualityLabel: (String) -> String = { key ->
        try { IptvChannelQuality.valueOf(key).label } catch (_: Throwable) { key }
    }
    // Preferred IPTV country; a blank code means all countries.
    val countryLabel: (String) -> String = { code ->
        if (code.isBlank()) S.iptvPreferredCountryAll
        else IptvChannelClassifier.countryLabel(code)
    }

    // --- Metadata ---
    val contentLanguageLabel: (String) -> String = { code ->
        (TMDB_LANGUAGES.firstOrNull { it.first == code }?.second ?: code)
            .replace(Regex("\\s*\\(.*\\)"), "")
    }
}
