package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.data.repository.HiddenContent
import com.solnovex.iptv.data.repository.HiddenEntry
import com.solnovex.iptv.data.repository.HiddenKind
import com.solnovex.iptv.data.repository.HiddenScope
import com.solnovex.iptv.ui.hidden.HideTarget

/**
 * Ana sayfa satırlarından gizlenmiş içeriği eler ve bu yüzden tamamen boş kalan
 * satırları atar.
 *
 * [HiddenContent] ya da satır listesi boşsa veya hiçbir öğe elenmediyse girdi
 * listesi dokunulmadan döndürülür.
 *
 * Kategori kimliklerinin home-özel anlamı:
 * - "iptv_vod" → Filmler satırı (yalnız içerik adı) → [HiddenScope.MOVIE]
 * - "favorite_tv" → Favoriler (ad ve alt başlık) → [HiddenScope.LIVE]
 * - "continue_watching" → TV öğeleri [HiddenScope.SERIES], diğerleri [HiddenScope.MOVIE]; ad ve kimlik
 * - diğer tüm kimlikler → yalnız öğe kimliği eşleşmesi.
 */
internal object HomeHiddenFilter {

    const val CONTINUE_WATCHING_CATEGORY_ID = "continue_watching"
    const val FAVORITE_TV_CATEGORY_ID = "favorite_tv"
    const val IPTV_VOD_CATEGORY_ID = "iptv_vod"

    fun apply(categories: List<Category>, hidden: HiddenContent): List<Category> {
        // Both early exits return the input list itself, so no allocation happens when there is
        // nothing to filter.
        if (hidden.isEmpty() || categories.isEmpty()) return categories
        var changed = false
        val result = categories.mapNotNull { category ->
            val kept = category.items.filterNot { item -> isHidden(category.id, item, hidden) }
            if (kept.size == category.items.size) {
                category
            } else {
                // mapNotNull runs eagerly, so this flag is final before the return below reads it.
                changed = true
                // A row left with no items is dropped, not shown empty.
                if (kept.isEmpty()) null else category.copy(items = kept)
            }
        }
        // When nothing was removed, the original list reference comes back, so callers can detect
        // "no change" by identity.
        return if (changed) result else categories
    }

    /**
     * What a long-pressed card can hide: a channel by name, with its group as the category; any
     * other title in its scope, by TMDB id too.
     */
    fun hideTarget(item: MediaItem, isChannel: Boolean): HideTarget =
        if (isChannel) HideTarget(HiddenEntry(HiddenScope.LIVE, HiddenKind.ITEM, item.title), item.subtitle.takeIf { it.isNotBlank() }?.let { HiddenEntry(HiddenScope.LIVE, HiddenKind.CATEGORY, it) })
        else HideTarget(HiddenEntry(if (item.mediaType == MediaType.TV) HiddenScope.SERIES else HiddenScope.MOVIE, HiddenKind.ITEM, item.title, item.id.takeIf { it > 0 }), null)

    fun isHidden(categoryId: String, item: MediaItem, hidden: HiddenContent): Boolean {
        val seriesLike = item.mediaType == MediaType.TV
        return when (categoryId) {
            CONTINUE_WATCHING_CATEGORY_ID -> {
                val scope = if (seriesLike) HiddenScope.SERIES else HiddenScope.MOVIE
                hidden.isItemHidden(scope, item.title, item.id)
            }
            FAVORITE_TV_CATEGORY_ID -> hidden.isHidden(HiddenScope.LIVE, item.title, item.subtitle)
            // Movies row matches by title only; the item id is not consulted.
            IPTV_VOD_CATEGORY_ID -> hidden.isItemHidden(HiddenScope.MOVIE, item.title)
            else -> {
                val scope = if (seriesLike) HiddenScope.SERIES else HiddenScope.MOVIE
                // Passing a null title means only the id can match here.
                hidden.isItemHidden(scope, null, item.id)
            }
        }
    }
}
