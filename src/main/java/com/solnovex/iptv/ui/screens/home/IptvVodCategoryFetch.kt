package com.solnovex.iptv.ui.screens.home

import com.solnovex.iptv.data.model.Category
import kotlin.coroutines.cancellation.CancellationException

/** Builds IPTV VOD home category; returns null on failure. */
internal class IptvVodCategoryFetch(private val model: HomeViewModel) {
    /**
     * Catches Throwable, not just Exception, so Errors also become a null category.
     */
    suspend operator fun invoke(): Category? = try {
        model.buildIptvVodCategory()
    } catch (e: CancellationException) {
        throw e
    } catch (_: Throwable) {
        null
    }
}
