@file:JvmName("SolnovexSkinKt")

package com.solnovex.iptv.ui.skin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** Composition-local container for the active skin token bundle. */
val LocalSolnovexSkinTokens: ProvidableCompositionLocal<SolnovexSkinTokens> =
    staticCompositionLocalOf { SolnovexSkinTokens.defaults() }

/**
 * Provide a skin token bundle to the wrapped composables.
 *
 * [tokens] default to [SolnovexSkinTokens.defaults].
 */
@Composable
fun ProvideSolnovexSkin(
    tokens: SolnovexSkinTokens = SolnovexSkinTokens.defaults(),
    content: @Composable () -> Unit,
) {
    // The local is static, so providing a different bundle recomposes the whole content subtree
    // rather than only its readers. Keep the same instance across recompositions to avoid that.
    CompositionLocalProvider(
        LocalSolnovexSkinTokens provides tokens,
        content = content,
    )
}
