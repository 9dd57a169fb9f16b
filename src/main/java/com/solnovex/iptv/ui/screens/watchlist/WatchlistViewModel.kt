package com.solnovex.iptv.ui.screens.watchlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.MediaRepository
import com.solnovex.iptv.data.repository.WatchlistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val LIBRARY_PAGE_SIZE = 40

private const val LIBRARY_TRAKT_COLLECTION_ID = "trakt_collection"

/**
 * LibraryUiState uses this as its default selectedSourceId.
 */
const val LIBRARY_MY_WATCHLIST_ID = "my_watchlist"

/**
 * List order sets the order of the Simkl statuses.
 */
internal val SIMKL_STATUSES = listOf(
    "plantowatch" to LibrarySourceLabel.SIMKL_PLAN,
    "watching" to LibrarySourceLabel.SIMKL_WATCHING,
    "completed" to LibrarySourceLabel.SIMKL_COMPLETED,
    "hold" to LibrarySourceLabel.SIMKL_HOLD,
    "dropped" to LibrarySourceLabel.SIMKL_DROPPED
)

/** A watchlist title as the screen shows it. */
data class WatchlistItem(
    val tmdbId: Int,
    val type: MediaType,
    val title: String,
    val posterPath: String? = null,
)

data class WatchlistUiState(
    val items: List<WatchlistItem> = emptyList(),
    val isLoading: Boolean = true,
    val toastMessage: String? = null,
    val toastType: ToastType = ToastType.INFO,
)

/** The active profile's watchlist (newest first) with the titles' logos. */
@HiltViewModel
class WatchlistViewModel @Inject constructor(
    private val watchlistRepository: WatchlistRepository,
    private val mediaRepository: MediaRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(WatchlistUiState())
    val uiState: StateFlow<WatchlistUiState> = _uiState.asStateFlow()

    /** Logo URLs by "<type>_<tmdbId>". */
    private val _logoUrls = MutableStateFlow<Map<String, String>>(emptyMap())
    val logoUrls: StateFlow<Map<String, String>> = _logoUrls.asStateFlow()

    init {
        viewModelScope.launch {
            val items = try {
                watchlistRepository.getWatchlist()
                    .sortedByDescending { it.addedAt }
                    .map { WatchlistItem(it.tmdbId, it.mediaType, it.title, it.posterPath) }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, toastMessage = e.message ?: e.toString(), toastType = ToastType.ERROR) }
                return@launch
            }
            _uiState.update { it.copy(items = items, isLoading = false) }
            for (item in items) {
                // A title without a logo (or an unreachable source) keeps its poster only.
                val logo = runCatching { mediaRepository.getLogoUrl(item.type, item.tmdbId) }.getOrNull() ?: continue
                _logoUrls.update { it + ("${item.type}_${item.tmdbId}" to logo) }
            }
        }
    }

    fun dismissToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }
}
