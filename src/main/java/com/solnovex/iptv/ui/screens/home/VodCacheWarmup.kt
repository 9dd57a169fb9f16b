package com.solnovex.iptv.ui.screens.home

internal class VodCacheWarmup(
    private val model: HomeViewModel
) {
    /**
     * Any Exception from the warmup other than cancellation is logged to stderr and never rethrown to the caller.
     */
    suspend fun run() {
        try {
            model.iptvRepository.warmXtreamVodCachesIfPossible()
            System.err.println("HomeVM: VOD cache warmup completed")
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            throw e
        } catch (e: Exception) {
            System.err.println("HomeVM: VOD cache warmup failed: ${e.message}")
        }
    }
}
