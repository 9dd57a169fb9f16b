package com.solnovex.iptv.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

/** Older form of the TV sign-in by code (see [TvCodeAuthRepository]). Nothing calls it. */
@Singleton
class TvDeviceAuthRepository @Inject constructor(
    private val okHttpClient: OkHttpClient,
)
