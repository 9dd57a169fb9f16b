/*
 * Each pass checks the current state, so channels filled by the cache or by an earlier pass are
 * not fetched. The passes run in sequence, each merged as it returns. A failed or empty pass is
 * skipped, and the next one still runs.
 */
package com.solnovex.iptv.ui.screens.tv

import kotlin.math.min

// Loads cached guide data first, then fetches missing EPG in three passes:
// first paint, the rest of the eager budget, and the background window.
internal suspend fun TvViewModel.prefetchVisibleCategoryEpgBody(
    orderedIds: LinkedHashSet<String>,
    firstPaintLimit: Int,
    eagerLimit: Int,
    backgroundLimit: Int
) {
    val orderedList = orderedIds.toList()
    // With limits 8, 24 and 60, a list of 100 ids reads 60 cached entries, and a list of 30 reads
    // all 30.
    val cacheBudget = maxOf(firstPaintLimit, eagerLimit, backgroundLimit)
        .coerceAtMost(orderedList.size)
    val cacheWindow = orderedList.take(cacheBudget).toCollection(LinkedHashSet())
    refreshGuideFromCache(cacheWindow)

    val firstPaint = orderedList
        .filter { channelId ->
            !hasProgramData(_uiState.value.snapshot.nowNext[channelId])
        }
        .take(min(firstPaintLimit, eagerLimit.coerceAtLeast(1)))
    val firstPaintKeys = firstPaint.toSet()
    if (firstPaint.isNotEmpty()) {
        val eagerRefresh = runCatching {
            iptvRepository.refreshEpgForChannels(firstPaint.toSet())
        }.getOrNull()
        if (!eagerRefresh.isNullOrEmpty()) {
            mergeNowNext(eagerRefresh)
        }
    }

    val eagerTail = orderedList
        .filter { id ->
            id !in firstPaintKeys &&
                !hasProgramData(_uiState.value.snapshot.nowNext[id])
        }
        .take((eagerLimit - firstPaint.size).coerceAtLeast(0))
    val eagerKeys = eagerTail.toSet()
    if (eagerTail.isNotEmpty()) {
        val eagerRefresh = runCatching {
            iptvRepository.refreshEpgForChannels(eagerTail.toSet())
        }.getOrNull()
        if (!eagerRefresh.isNullOrEmpty()) {
            mergeNowNext(eagerRefresh)
        }
    }

    // This window counts from the start of the list, and a limit of zero or less means the whole
    // list.
    val background = if (backgroundLimit > 0) {
        orderedList.take(backgroundLimit)
    } else {
        orderedList
    }.filter { id ->
        id !in firstPaintKeys &&
            id !in eagerKeys &&
            !hasProgramData(_uiState.value.snapshot.nowNext[id])
    }
    if (background.isEmpty()) return

    val bgRefresh = runCatching {
        iptvRepository.refreshEpgForChannels(background.toSet())
    }.getOrNull()
    if (!bgRefresh.isNullOrEmpty()) {
        mergeNowNext(bgRefresh)
    }
}
