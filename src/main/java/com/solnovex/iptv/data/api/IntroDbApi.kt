package com.solnovex.iptv.data.api

/**
 * IntroDB (intro skip times of shows), relative to `BuildConfig.INTRODB_BASE_URL`.
 * Nothing calls it yet.
 */
interface IntroDbApi
