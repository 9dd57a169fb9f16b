/*
 * Gson type token describing a list of string-keyed maps.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class MdblistTypeToken : TypeToken<List<Map<String, Any?>>>()
