/*
 * Pairs each library sort option with a Plex sort string and a Jellyfin sort field plus direction
 * flag.
 */
package com.solnovex.iptv.data.repository

/**
 * Plex strings carry direction after the colon, and ascending matches that suffix in every entry,
 * defaulting to false for desc ones.
 */
enum class HomeServerLibrarySort(
    val plexSort: String,
    val jellyfinSort: String,
    val ascending: Boolean = false,
) {
    RECENTLY_ADDED("addedAt:desc", "DateCreated"),
    TITLE("titleSort:asc", "SortName", ascending = true),
    RATING("rating:desc", "CommunityRating"),
    RELEASE_DATE_NEWEST("originallyAvailableAt:desc", "PremiereDate"),
    RELEASE_DATE_OLDEST("originallyAvailableAt:asc", "PremiereDate", ascending = true),
}
