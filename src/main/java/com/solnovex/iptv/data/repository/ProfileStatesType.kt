/*
 * Keeps Map<String, IptvCloudProfileState> available to Gson at runtime despite erasure.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class ProfileStatesType : TypeToken<Map<String, IptvCloudProfileState>>()
