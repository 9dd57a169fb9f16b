/*
 * Gson type token for Map<String, List<String>>, the same shape as StringListsByKeyType.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class StringListsByKeyAltType : TypeToken<Map<String, List<String>>>()
