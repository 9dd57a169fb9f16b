/*
 * Lists the three server kinds a HomeServerConnection is tagged with.
 */
package com.solnovex.iptv.data.repository

enum class HomeServerKind {
    JELLYFIN,
    EMBY,
    PLEX
}
