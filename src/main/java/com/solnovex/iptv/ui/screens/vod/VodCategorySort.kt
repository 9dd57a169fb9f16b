/*
 * Lists the possible category orderings, each tagged with a lowercase string key.
 */
package com.solnovex.iptv.ui.screens.vod

/** Ordering of VOD categories. */
enum class VodCategorySort(val key: String) {
    PROVIDER("provider"),
    CUSTOM("custom"),
    TITLE_ASC("title_asc"),
    SIZE_DESC("size_desc"),
}
