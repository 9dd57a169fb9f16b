package com.solnovex.iptv.data.api

/**
 * ARM (anime id mapping between databases), relative to `BuildConfig.ARM_BASE_URL`.
 * Nothing calls it yet.
 */
interface ArmApi
