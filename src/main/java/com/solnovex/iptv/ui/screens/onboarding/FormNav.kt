/*
 * Holds a row and column position, both zero by default.
 */
package com.solnovex.iptv.ui.screens.onboarding

internal data class FormNav(
    val row: Int = 0,
    val col: Int = 0,
)
