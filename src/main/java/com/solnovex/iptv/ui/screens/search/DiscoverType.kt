package com.solnovex.iptv.ui.screens.search

import androidx.compose.runtime.Composable
import com.solnovex.iptv.util.LocalStrings

/** The kind of titles discover and smart search look for; ALL mixes movies and series. */
enum class DiscoverType {
    MOVIES, TV_SHOWS, ANIME, ALL;

    val label: String
        @Composable get() = LocalStrings.current.let { s ->
            when (this) {
                MOVIES -> s.libraryTypeMovies
                TV_SHOWS -> s.libraryTypeSeries
                ANIME -> s.discoverAnime
                ALL -> s.libraryTypeAll
            }
        }

    companion object {
        /** TMDB's type word for discover lists: "movie" for movies, "tv" otherwise (anime is series). */
        fun toTmdbType(type: DiscoverType): String = if (type == MOVIES) "movie" else "tv"
    }
}
