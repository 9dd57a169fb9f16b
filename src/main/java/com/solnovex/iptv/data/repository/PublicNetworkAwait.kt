/*
 * Suspends until the deferred public network lookup completes, then returns its result.
 */
package com.solnovex.iptv.data.repository

import kotlinx.coroutines.Deferred

private suspend fun awaitPublicNetwork(
    publicInfo: Deferred<PublicNetworkInfo>,
): PublicNetworkInfo = publicInfo.await()
