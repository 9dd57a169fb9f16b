/*
 * Captures List<Addon> as a runtime type so Gson keeps the element type.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.Addon
import com.google.gson.reflect.TypeToken

internal class AddonsType : TypeToken<List<Addon>>()
