package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

private class FavoritesType : TypeToken<List<String>>()
