package com.solnovex.iptv.ui.screens.vod

/** Seçici (döngü) seçenekleri. */
internal enum class EditorOption { LAYOUT, CARD_SIZE, RATING_STYLE, SORT, CATEGORY_SORT, MIN_RATING, YEAR }
