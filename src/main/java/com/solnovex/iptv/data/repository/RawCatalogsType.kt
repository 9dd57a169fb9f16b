/*
 * Gson type token that parses catalogs as loose maps of field names to values.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class RawCatalogsType : TypeToken<List<Map<String, Any?>>>()
