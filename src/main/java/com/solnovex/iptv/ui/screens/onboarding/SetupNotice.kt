/*
 * Lists the setup outcome messages, grouped by wizard feature, each flagged as an error or a
 * success.
 */
package com.solnovex.iptv.ui.screens.onboarding

/**
 * Only HOME_CONNECTED and ACCOUNT_CONNECTED have isError set to false.
 */
enum class SetupNotice(val isError: Boolean) {
    IPTV_INVALID(true),
    IPTV_LIMIT(true),
    IPTV_FILE_UNAVAILABLE(true),
    ADDON_FAILED(true),

    HOME_CONNECTED(false),
    HOME_FAILED(true),
    HOME_PROFILE(true),
    HOME_PIN(true),
    HOME_LIMIT(true),
    HOME_NO_SERVERS(true),
    HOME_EXPIRED(true),

    ACCOUNT_CONNECTED(false),
    ACCOUNT_FAILED(true),
}
