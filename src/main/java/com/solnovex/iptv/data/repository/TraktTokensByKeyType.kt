/*
 * Gson type token for maps from string keys to CloudTraktToken values.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

internal class TraktTokensByKeyType :
    TypeToken<Map<String, TraktRepository.CloudTraktToken>>()
