/*
 * Captures Map<String, List<Addon>> at runtime so Gson can deserialize it despite generic erasure.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.Addon
import com.google.gson.reflect.TypeToken

internal class AddonsByKeyType : TypeToken<Map<String, List<Addon>>>()
