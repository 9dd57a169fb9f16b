/*
 * Lets Gson read a map of CloudstreamRepositoryRecord lists with the generic type intact.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class CloudstreamRecordsByKeyType : TypeToken<Map<String, List<CloudstreamRepositoryRecord>>>()
