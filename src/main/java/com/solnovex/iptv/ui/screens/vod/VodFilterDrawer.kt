/*
 * Draws a drawer of option rows for a VodBrowseConfig, grouped under captions for sort, year,
 * minimum rating, poster visibility and section order. Each row shows as selected when its value
 * equals the matching config field. A click passes onUpdate a function that copies the current
 * config with one field changed, rather than passing a finished config. The caller applies that
 * function to the config it holds. Below the options, the drawer shows a Reset row, an entry to
 * the hidden list and a refresh row.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solnovex.iptv.ui.screens.watchlist.FilterDrawerCaption
import com.solnovex.iptv.ui.screens.watchlist.FilterDrawerScaffold
import com.solnovex.iptv.ui.screens.watchlist.LibraryControl
import com.solnovex.iptv.util.LocalStrings

/**
 * Offers three category sorts and leaves out CUSTOM, so a config whose categorySort is CUSTOM
 * shows none of these rows as selected.
 */
private val DRAWER_CATEGORY_SORTS = listOf(
    VodCategorySort.PROVIDER, VodCategorySort.TITLE_ASC, VodCategorySort.SIZE_DESC,
)

@Composable
internal fun VodFilterDrawer(
    config: VodBrowseConfig,
    onUpdate: ((VodBrowseConfig) -> VodBrowseConfig) -> Unit,
    onRefresh: () -> Unit,
    onOpenHidden: () -> Unit,
    onClose: () -> Unit,
) {
    // Holds the localized strings for every caption and row label below, read from the current
    // composition.
    val str = LocalStrings.current

    FilterDrawerScaffold(title = str.libraryFilters, onDismiss = onClose) {
        // ── Sort mode ──────────────────────────────────────────────────────
        FilterDrawerCaption(str.vodSortLabel, true)
        // Makes one row per sort mode in enum order, so a new enum entry shows up here once
        // vodSortLabel can label it.
        VodSortMode.entries.forEach { mode ->
            LibraryControl(
                text = vodSortLabel(mode, str),
                selected = config.sort == mode,
                modifier = Modifier.fillMaxWidth(),
                onClick = { onUpdate { it.copy(sort = mode) } },
            )
        }

        // ── Year filter ────────────────────────────────────────────────────
        FilterDrawerCaption(str.vodYearLabel)
        // Makes one row per year filter, labelled by vodYearLabel, with the same single-selection
        // rule as the sort rows.
        VodYearFilter.entries.forEach { filter ->
            LibraryControl(
                text = vodYearLabel(filter, str),
                selected = config.yearFilter == filter,
                modifier = Modifier.fillMaxWidth(),
                onClick = { onUpdate { it.copy(yearFilter = filter) } },
            )
        }

        // ── Min rating threshold ───────────────────────────────────────────
        FilterDrawerCaption(str.vodMinRatingLabel)
        // A rating of 0 is labelled as any and is the value Reset restores, so it works as no
        // threshold. Other values are labelled as at least that rating.
        VodBrowseConfig.MIN_RATING_OPTIONS.forEach { rating ->
            LibraryControl(
                text = if (rating == 0) str.vodAny else str.vodRatingAtLeast(rating),
                selected = config.minRating == rating,
                modifier = Modifier.fillMaxWidth(),
                onClick = { onUpdate { it.copy(minRating = rating) } },
            )
        }

        // ── Hide items without a poster ────────────────────────────────────
        FilterDrawerCaption(str.vodHidePosterlessLabel)
        // The On and Off rows act as a radio pair: one reads the flag and the other its negation,
        // so exactly one is always selected.
        LibraryControl(
            text = str.vodOn,
            selected = config.hideWithoutPoster,
            modifier = Modifier.fillMaxWidth(),
            onClick = { onUpdate { it.copy(hideWithoutPoster = true) } },
        )
        LibraryControl(
            text = str.vodOff,
            selected = !config.hideWithoutPoster,
            modifier = Modifier.fillMaxWidth(),
            onClick = { onUpdate { it.copy(hideWithoutPoster = false) } },
        )

        // ── Section ordering ───────────────────────────────────────────────
        FilterDrawerCaption(str.vodCategorySortLabel)
        DRAWER_CATEGORY_SORTS.forEach { mode ->
            LibraryControl(
                text = when (mode) {
                    // The when must name every enum entry because it is used as a value, so CUSTOM
                    // still needs a label even though no CUSTOM row is made.
                    VodCategorySort.PROVIDER -> str.vodSortProvider
                    VodCategorySort.TITLE_ASC -> str.vodSortTitleAsc
                    VodCategorySort.SIZE_DESC -> str.vodCatSortSize
                    VodCategorySort.CUSTOM -> str.vodCatSortCustom
                },
                selected = config.categorySort == mode,
                modifier = Modifier.fillMaxWidth(),
                onClick = { onUpdate { it.copy(categorySort = mode) } },
            )
        }

        Spacer(Modifier.height(16.dp))

        // ── Reset, hidden list, refresh ────────────────────────────────────
        // Reset restores the default sort and filters; shown only once
        // something deviates from the defaults.
        val anyDeviation = config.hasActiveFilters ||
            config.sort != VodSortMode.PROVIDER ||
            config.categorySort != VodCategorySort.PROVIDER
        // The Reset row appears whenever hasActiveFilters is true or either sort differs from
        // PROVIDER.
        if (anyDeviation) {
            LibraryControl(
                text = str.vodEditorReset,
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    onUpdate {
                        // Resets five fields to their defaults and leaves every other field of the
                        // config unchanged.
                        it.copy(
                            sort = VodSortMode.PROVIDER,
                            categorySort = VodCategorySort.PROVIDER,
                            minRating = 0,
                            yearFilter = VodYearFilter.ALL,
                            hideWithoutPoster = false,
                        )
                    }
                },
            )
        }
        // Calls onOpenHidden without closing the drawer, unlike the refresh row.
        LibraryControl(
            text = str.hiddenFilterEntry,
            modifier = Modifier.fillMaxWidth(),
            onClick = onOpenHidden,
        )
        // Calls onRefresh first and onClose after it, so the refresh starts before the drawer
        // closes.
        LibraryControl(
            text = str.libraryRefresh,
            modifier = Modifier.fillMaxWidth(),
            onClick = { onRefresh(); onClose() },
        )
    }
}
