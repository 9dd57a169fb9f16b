/*
 * Gates image network loading while a lazy list scrolls and gives a spring-based scroll helper.
 * rememberScrollImageSuppression turns a list's scroll state into a delayed flag;
 * LocalImageLoadSuppressed carries such a flag to image composables. rememberImageNetworkAllowed
 * reads that local and latches to true per key once suppression is off. cacheOnlyUnless turns a
 * false result into a Coil request with network fetching disabled.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import coil.request.CachePolicy
import coil.request.ImageRequest

import kotlinx.coroutines.delay

/**
 * Damping ratio and stiffness for the spring used by smoothScrollToItem.
 */
const val SOLNOVEX_SCROLL_DAMPING = 0.95f
const val SOLNOVEX_SCROLL_STIFFNESS = 220f
const val SCROLL_SUPPRESS_DELAY_MS = 90L

/**
 * Defaults to false, so without a provider network loading is never suppressed.
 */
val LocalImageLoadSuppressed: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

/** True once the list has been scrolling for [SCROLL_SUPPRESS_DELAY_MS]; false as soon as it stops. */
@Composable
fun rememberScrollImageSuppression(state: LazyListState): Boolean {
    // derivedStateOf makes the effect below restart only when the boolean flips.
    val scrolling by remember(state) { derivedStateOf { state.isScrollInProgress } }
    var suppressed by remember(state) { mutableStateOf(false) }
    // A scroll that stops within 90 ms restarts this effect, cancelling the pending delay, so
    // short flicks never suppress.
    LaunchedEffect(scrolling) {
        if (scrolling) {
            delay(SCROLL_SUPPRESS_DELAY_MS)
            suppressed = true
        } else {
            suppressed = false
        }
    }
    return suppressed
}

/** Network loading stays allowed for [key] once loading has been unsuppressed at least once. */
@Composable
fun rememberImageNetworkAllowed(key: Any?): Boolean {
    val suppressed = LocalImageLoadSuppressed.current
    // Seeded from the suppression state at first composition; a new key resets it.
    var allowed by remember(key) { mutableStateOf(!suppressed) }
    // Only ever sets true, so a later suppression never revokes access for this key.
    LaunchedEffect(key, suppressed) {
        if (!suppressed) allowed = true
    }
    return allowed
}

/**
 * Disabling the network cache policy makes Coil serve only cached images.
 */
fun ImageRequest.Builder.cacheOnlyUnless(networkAllowed: Boolean) =
    if (networkAllowed) this else networkCachePolicy(CachePolicy.DISABLED)

suspend fun LazyListState.smoothScrollToItem(index: Int) {
    // A visible item's offset is its distance from the viewport start, so an item at offset 300 is
    // scrolled up by 300 px to reach the top.
    val visible = layoutInfo.visibleItemsInfo.find { it.index == index }
    if (visible != null) {
        animateScrollBy(
            value = visible.offset.toFloat(),
            animationSpec = spring(SOLNOVEX_SCROLL_DAMPING, SOLNOVEX_SCROLL_STIFFNESS)
        )
    } else {
        // Off-screen items fall back to the default item-scroll animation.
        animateScrollToItem(index)
    }
}
