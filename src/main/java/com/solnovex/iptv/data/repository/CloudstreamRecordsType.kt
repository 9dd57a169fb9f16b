/*
 * Keeps List<CloudstreamRepositoryRecord> at runtime for Gson, which erasure would otherwise
 * strip.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class CloudstreamRecordsType : TypeToken<List<CloudstreamRepositoryRecord>>()
