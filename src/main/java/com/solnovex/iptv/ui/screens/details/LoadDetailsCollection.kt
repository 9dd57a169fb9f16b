package com.solnovex.iptv.ui.screens.details

/** Load media collection (films in same series). */
internal suspend fun DetailsViewModel.loadDetailsCollection(mediaId: Int) {
    // A failed lookup and a movie with no collection both return here, leaving the collection
    // fields untouched.
    val ref = runCatching { mediaRepository.getMovieCollectionRef(mediaId) }.getOrNull() ?: return
    // Guard: only commit to state if we're still on the same item
    if (_uiState.value.item?.id != mediaId) return
    _uiState.value = _uiState.value.copy(
        collectionId = ref.id,
        collectionName = ref.name,
        collectionPosterPath = ref.posterPath,
    )
    // A failed item fetch still commits an empty list, clearing items left from an earlier
    // collection.
    val items = runCatching { mediaRepository.getTmdbCollectionItems(ref.id) }.getOrNull().orEmpty()
    // Only update if still on same collection — prevents stale data from earlier navigation
    if (_uiState.value.collectionId == ref.id) {
        _uiState.value = _uiState.value.copy(collectionItems = items)
    }
}
