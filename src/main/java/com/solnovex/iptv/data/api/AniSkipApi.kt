package com.solnovex.iptv.data.api

/**
 * AniSkip (anime opening/ending skip times), relative to `BuildConfig.ANISKIP_BASE_URL`.
 * Nothing calls it yet.
 */
interface AniSkipApi
