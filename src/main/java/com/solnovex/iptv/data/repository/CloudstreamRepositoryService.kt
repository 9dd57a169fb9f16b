package com.solnovex.iptv.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

/** Reads Cloudstream repositories (repo.json and their plugin lists). */
@Singleton
class CloudstreamRepositoryService @Inject constructor(
    private val okHttpClient: OkHttpClient,
)
