package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.CastMember
import com.solnovex.iptv.data.model.Episode
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.model.ParentalWarning
import com.solnovex.iptv.data.model.Review
import com.solnovex.iptv.data.model.StreamSource
import com.solnovex.iptv.data.model.Subtitle

/**
 * What the details page shows. [item] is null while the title loads and when it can't be loaded
 * ([error]). The play target names what Play opens: a season/episode, its label and the position
 * to resume at. [seasonProgress] is watched/total per season number.
 */
data class DetailsUiState(
    val item: MediaItem? = null,
    val isLoading: Boolean = true,
    val error: String? = null,
    val logoUrl: String? = null,
    val imdbId: String? = null,
    val isInWatchlist: Boolean = false,
    val showBudget: Boolean = false,
    val trailerAutoPlay: Boolean = true,
    val trailerSoundEnabled: Boolean = false,
    val trailerDelaySec: Int = 3,
    val spoilerBlur: Boolean = false,
    val parentalWarnings: List<ParentalWarning> = emptyList(),
    val episodes: List<Episode> = emptyList(),
    val currentSeason: Int = 1,
    val totalSeasons: Int = 0,
    val seasonProgress: Map<Int, Pair<Int, Int>> = emptyMap(),
    val playTargetSeason: Int? = null,
    val playTargetEpisode: Int? = null,
    val playTargetLabel: String? = null,
    val playTargetPositionMs: Long? = null,
    val streams: List<StreamSource> = emptyList(),
    val subtitles: List<Subtitle> = emptyList(),
    val isLoadingStreams: Boolean = false,
    val hasStreamAddons: Boolean = true,
    val cast: List<CastMember> = emptyList(),
    val similar: List<MediaItem> = emptyList(),
    /** Logo URLs of the similar titles by "<type>_<id>". */
    val logos: Map<String, String> = emptyMap(),
    val trailerKey: String? = null,
    val reviews: List<Review> = emptyList(),
    val streamingServices: List<StreamingServiceUi> = emptyList(),
    val streamingRegion: String? = null,
    val collectionId: Int? = null,
    val collectionName: String? = null,
    val collectionPosterPath: String? = null,
    val collectionItems: List<MediaItem> = emptyList(),
)

/** The rows of the TV page the D-pad moves between, top to bottom. */
enum class FocusSection { BUTTONS, SEASONS, EPISODES, CAST, COLLECTION, SIMILAR, REVIEWS }

/** A saved resume point (or, for a series, the next episode); all null when there is none. */
data class ResumeInfo(val season: Int?, val episode: Int?, val label: String?, val positionMs: Long?)

/** Watched/total episodes per season number. */
data class SeasonProgressResult(val progress: Map<Int, Pair<Int, Int>>)

data class PlayTarget(val season: Int?, val episode: Int?, val label: String?, val positionMs: Long?)

/** A service that streams the title in the device's region. */
data class StreamingServiceUi(val name: String, val logoUrl: String?)

internal class LogoStateUpdate(private val logoUrl: String) : (DetailsUiState) -> DetailsUiState {
    override fun invoke(state: DetailsUiState): DetailsUiState = state.copy(logoUrl = logoUrl)
}

internal fun seasonUpdate(totalSeasons: Int, progress: Map<Int, Pair<Int, Int>>): (DetailsUiState) -> DetailsUiState =
    { it.copy(totalSeasons = totalSeasons, seasonProgress = progress) }

internal fun similarDetailsUpdate(similar: List<MediaItem>, logos: Map<String, String>): (DetailsUiState) -> DetailsUiState =
    SimilarStateUpdate(similar, logos)

/** Applies [transform] while the page still shows the title the request was made for. */
internal fun updateState(
    viewModel: DetailsViewModel,
    requestMediaId: Int,
    requestMediaType: MediaType,
    transform: (DetailsUiState) -> DetailsUiState,
) = viewModel.updateState(requestMediaId, requestMediaType, transform)

/** The season numbers shown: those the progress knows (specials and gaps kept), else 1..[totalSeasons]. */
internal fun seasonNumbers(totalSeasons: Int, progress: Map<Int, Pair<Int, Int>>): List<Int> =
    progress.keys.sorted().ifEmpty { (1..totalSeasons).toList() }
