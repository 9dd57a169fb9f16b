package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

private class FavoriteChannelsType : TypeToken<List<String>>()
