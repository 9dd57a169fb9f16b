package com.solnovex.iptv.ui.screens.player

/**
 * Numbers are copied from the chosen Episode; season may be the requested season + 1.
 */
data class NextEpisodeTarget(val season: Int, val episode: Int)
