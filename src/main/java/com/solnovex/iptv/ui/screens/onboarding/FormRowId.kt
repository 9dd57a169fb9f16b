/*
 * Lists twenty-three row identifiers, from app language through four numbered extra rows to
 * BUTTONS. Ordinals follow this declaration order.
 */
package com.solnovex.iptv.ui.screens.onboarding

enum class FormRowId {
    APP_LANGUAGE,
    CONTENT_LANGUAGE,
    PROFILE_NAME,
    AVATAR,
    THEME_TOP,
    THEME_BOTTOM,
    LAYOUT,
    SUBTITLE_MODE,
    AUDIO_LANGUAGE,
    MAX_QUALITY,
    DOLBY_VISION,
    FEATURE_CARDS,
    IPTV_METHODS,
    EPG_MODE,
    ADDON_ACTIONS,
    HOME_KIND,
    HOME_ACTIONS,
    ACCOUNT_CARDS,
    EXTRA_ROW_1,
    EXTRA_ROW_2,
    EXTRA_ROW_3,
    EXTRA_ROW_4,
    BUTTONS,
}
