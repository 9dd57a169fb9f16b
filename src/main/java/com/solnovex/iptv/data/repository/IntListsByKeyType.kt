/*
 * Captures Map<String, List<Int>> so Gson builds lists of Int rather than its default numeric
 * type.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class IntListsByKeyType : TypeToken<Map<String, List<Int>>>()
