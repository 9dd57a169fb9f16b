/*
 * Names the three areas that focus can sit in: sidebar, groups or guide.
 */
package com.solnovex.iptv.ui.screens.tv

private enum class TvFocusZone { SIDEBAR, GROUPS, GUIDE }
