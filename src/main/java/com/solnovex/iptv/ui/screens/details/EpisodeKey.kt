/*
 * Key from season, episode and index, e.g. "1_3_2"; index keeps duplicates distinct.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.Episode

internal val EpisodeKey: (Int, Episode) -> Any = { index, ep ->
    "${ep.seasonNumber}_${ep.episodeNumber}_$index"
}
