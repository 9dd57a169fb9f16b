/*
 * Captures List<QualityFilterConfig> as a Gson TypeToken so lists deserialize with their element
 * type.
 */
package com.solnovex.iptv.ui.screens.settings

class QualityFilterConfigListType internal constructor() : com.google.gson.reflect.TypeToken<List<QualityFilterConfig>>() {}
