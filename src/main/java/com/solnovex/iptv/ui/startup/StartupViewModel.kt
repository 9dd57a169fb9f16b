package com.solnovex.iptv.ui.startup

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.repository.MediaRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Home preload at app start: shows the stored [HomeSnapshotStore] rows at once, then the fresh
 * home rows from [MediaRepository] (with the hero's logo), which are stored for the next start.
 */
@HiltViewModel
class StartupViewModel @Inject constructor(
    private val repository: MediaRepository,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    data class State(
        val categories: List<Category> = emptyList(),
        val heroItem: MediaItem? = null,
        val heroLogoUrl: String? = null,
        /** Logo URLs by "<MediaType>_<id>". */
        val logoCache: Map<String, String> = emptyMap(),
    )

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val snapshot = HomeSnapshotStore.read(context)
            if (snapshot.isNotEmpty()) _state.value = State(snapshot, heroOf(snapshot))
            // Without network (or with a failing source) the snapshot stays on screen.
            val fresh = runCatching { repository.getHomeCategories() }.getOrNull()
                ?.takeIf { rows -> rows.any { it.items.isNotEmpty() } } ?: return@launch
            val hero = heroOf(fresh)
            val logo = hero?.let { runCatching { repository.getLogoUrl(it.mediaType, it.id) }.getOrNull() }
            _state.value = State(
                categories = fresh,
                heroItem = hero,
                heroLogoUrl = logo,
                logoCache = if (hero != null && logo != null) mapOf("${hero.mediaType}_${hero.id}" to logo) else emptyMap(),
            )
            HomeSnapshotStore.write(context, fresh)
        }
    }

    /** The first real item of the first row that has one. */
    private fun heroOf(categories: List<Category>): MediaItem? =
        categories.firstNotNullOfOrNull { row -> row.items.firstOrNull { !it.isPlaceholder } }
}
