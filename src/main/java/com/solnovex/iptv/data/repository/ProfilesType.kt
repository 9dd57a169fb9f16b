/*
 * Captures List<Profile> so Gson can deserialize a typed profile list.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.Profile
import com.google.gson.reflect.TypeToken

internal class ProfilesType : TypeToken<List<Profile>>()
