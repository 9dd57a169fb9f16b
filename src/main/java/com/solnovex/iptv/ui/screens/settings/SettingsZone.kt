package com.solnovex.iptv.ui.screens.settings

/**
 * Which focus zone the Settings screen's D-pad is in.
 *
 * Layout:
 * ```
 *   [Top bar              ]
 *   [Rail      ] [Content ]
 *    categories  detail
 * ```
 *
 *  - RAIL: categories, UP/DOWN moves, RIGHT/CENTER jumps right.
 *  - CONTENT: detail column — kind-specific rows ([SettingsFocusable]);
 *             UP/DOWN moves rows; RIGHT walks trailing buttons;
 *             LEFT returns to RAIL; UP past the first row -> RAIL.
 *  - TOP_BAR: BACK exits the screen; DOWN drops into RAIL.
 */
internal enum class SettingsZone {
    /**
     * TOP_BAR is entered only from RAIL, by BACK or by UP at the first category.
     */
    TOP_BAR,
    RAIL,
    CONTENT,
}
