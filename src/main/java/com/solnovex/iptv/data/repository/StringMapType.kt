/*
 * Captures Map<String, String> so Gson can deserialize string-to-string maps.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class StringMapType : TypeToken<Map<String, String>>()
