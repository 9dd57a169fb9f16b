package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

private class TraktTokensByKeyType :
    TypeToken<Map<String, TraktRepository.CloudTraktToken>>()
