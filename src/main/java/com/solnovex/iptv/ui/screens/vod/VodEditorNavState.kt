package com.solnovex.iptv.ui.screens.vod

/** Focused row plus an in-row column for `Category` and `Buttons` rows. */
data class VodEditorNavState(val row: Int = 0, val column: Int = 0)
