/*
 * Builds an episode key; for example, season 2, episode 5 at index 4 gives mob_ep_2_5_4.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.Episode

internal object EpisodeKeyFactory : (Int, Episode) -> Any {
    override fun invoke(
        index: Int,
        ep: Episode
    ): Any = "mob_ep_${ep.seasonNumber}_${ep.episodeNumber}_$index"
}
