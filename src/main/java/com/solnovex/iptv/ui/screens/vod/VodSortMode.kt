package com.solnovex.iptv.ui.screens.vod

/** Sort modes of the browse config. */
enum class VodSortMode(val key: String) {
    PROVIDER("provider"),
    /**
     * Keys need not match entry names: RECENTLY_ADDED uses "added".
     */
    RECENTLY_ADDED("added"),
    YEAR_DESC("year_desc"),
    YEAR_ASC("year_asc"),
    RATING_DESC("rating_desc"),
    TITLE_ASC("title_asc"),
    TITLE_DESC("title_desc");

}
