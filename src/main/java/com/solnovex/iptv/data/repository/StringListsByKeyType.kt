/*
 * Gson type token for Map<String, List<String>>, the same shape as StringListsByKeyAltType.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class StringListsByKeyType : TypeToken<Map<String, List<String>>>()
