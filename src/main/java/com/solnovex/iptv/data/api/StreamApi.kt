package com.solnovex.iptv.data.api

/**
 * The stream add-on protocol (`manifest.json`, `stream/{type}/{id}.json` ...), relative to
 * `BuildConfig.STREAM_BASE_URL`. Nothing calls it yet: add-on requests go to each add-on's own URL.
 */
interface StreamApi
