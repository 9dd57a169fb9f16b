package com.solnovex.iptv.ui.hidden

import com.solnovex.iptv.data.repository.HiddenEntry

/**
 * Gizleme hedefi: bir oge, bir kategori ya da ikisi birden.
 */
data class HideTarget(
    val item: HiddenEntry?,
    val category: HiddenEntry?,
) {
    /**
     * A target with only a category, or only an item, still counts as non-empty.
     */
    val isEmpty: Boolean get() = item == null && category == null
}
