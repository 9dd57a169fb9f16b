/*
 * Loads one category's media items page by page and publishes them as a StateFlow for the grid
 * screen. load resets the state, finds the category's catalog config, picks page-number or offset
 * paging, then fetches the first page. loadMore appends further pages. Both share loadJob,
 * isLoadingMore and the current item list, and loadNextPage does nothing until load has set the
 * category id.
 */
package com.solnovex.iptv.ui.screens.categorygrid

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.repository.CatalogRepository
import com.solnovex.iptv.data.repository.MediaRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CategoryGridViewModel @Inject constructor(
    private val mediaRepository: MediaRepository,
    private val catalogRepository: CatalogRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(CategoryGridUiState())
    val uiState: StateFlow<CategoryGridUiState> = _uiState.asStateFlow()

    private val pageSize = 20
    private var currentCategoryId: String? = null
    private var catalog: CatalogConfig? = null
    private var isTmdbCategory = false
    private var isLoadingMore = false
    private var loadJob: Job? = null

    fun load(categoryId: String) {
        // A repeat call for the same category keeps the loaded items instead of restarting paging.
        if (currentCategoryId == categoryId) return
        currentCategoryId = categoryId
        loadJob?.cancel()
        isLoadingMore = false
        _uiState.value = CategoryGridUiState(isLoading = true)

        loadJob = viewModelScope.launch {
            val catalogs = runCatching { catalogRepository.getCatalogs() }.getOrDefault(emptyList())
            // If a newer load cancelled this job while catalogs were being fetched, it stops here
            // before overwriting catalog and the paging flag.
            ensureActive()
            catalog = catalogs.find { it.id == categoryId }
            // Preinstalled catalogs without a source URL page by number, and all others page by
            // offset; an unknown id leaves catalog null, so the result is null and paging ends.
            isTmdbCategory = catalog?.let { it.isPreinstalled && it.sourceUrl.isNullOrBlank() } ?: false
            loadNextPage()
        }
    }

    fun loadMore() {
        if (isLoadingMore || !_uiState.value.hasMore || _uiState.value.isLoading) return
        loadJob = viewModelScope.launch { loadNextPage() }
    }

    private suspend fun loadNextPage() {
        val categoryId = currentCategoryId ?: return
        isLoadingMore = true
        val currentItems = _uiState.value.items

        val result = runCatching {
            if (isTmdbCategory) {
                // Page number derived from the current item count
                val page = (currentItems.size / pageSize) + 1
                // For example, with 40 items loaded and a pageSize of 20, this requests page 3.
                mediaRepository.loadHomeCategoryPage(categoryId, page)
            } else {
                catalog?.let { mediaRepository.loadCustomCatalogPage(it, currentItems.size, pageSize) }
            }
        }.getOrNull()
        // A cancelled load returns here without touching uiState.
        currentCoroutineContext().ensureActive()

        isLoadingMore = false

        if (result != null && result.items.isNotEmpty()) {
            val existingKeys = currentItems.map { "${it.mediaType.name}_${it.id}" }.toHashSet()
            // Drops items already shown as well as duplicates within the new page
            val newItems = result.items.filter { existingKeys.add("${it.mediaType.name}_${it.id}") }
            // hasMore also turns false when a page holds only duplicates, so the same offset is
            // not fetched again and again.
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                items = currentItems + newItems,
                hasMore = result.hasMore && newItems.isNotEmpty(),
            )
        } else {
            // A failed, null or empty result ends paging.
            _uiState.value = _uiState.value.copy(isLoading = false, hasMore = false)
        }
    }
}
