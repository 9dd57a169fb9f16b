package com.solnovex.iptv.data.repository

/** How the provider endpoint was classified for the status read. */
enum class IptvSourceKind { XTREAM, M3U, STALKER }
