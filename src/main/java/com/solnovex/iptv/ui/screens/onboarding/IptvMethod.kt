/*
 * Offers five choices: PHONE, M3U, XTREAM, STALKER and FILE, in order.
 */
package com.solnovex.iptv.ui.screens.onboarding

enum class IptvMethod {
    PHONE,
    M3U,
    XTREAM,
    STALKER,
    FILE,
}
