package com.solnovex.iptv.data.repository

import okhttp3.MediaType.Companion.toMediaType

/**
 * Parsed once for this file; toMediaType throws if the string is malformed.
 */
private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
