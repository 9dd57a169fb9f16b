/*
 * Gson type token for maps from a profile key to CloudProfileSettings.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class ProfileSettingsByKeyType :
    TypeToken<Map<String, CloudSyncRepository.CloudProfileSettings>>()
