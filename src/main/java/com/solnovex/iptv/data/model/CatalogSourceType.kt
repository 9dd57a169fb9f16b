package com.solnovex.iptv.data.model

/** Where a home catalog row takes its titles from. */
enum class CatalogSourceType { ADDON, TRAKT, MDBLIST, PREINSTALLED }
