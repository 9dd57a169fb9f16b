/*
 * Shows a remote image inside a shared composable lambda, loading it through Coil with an image
 * request built from the current Android context.
 */
package com.solnovex.iptv.ui.screens.vod

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.request.ImageRequest

object `ComposableSingletons$VodScreenKt` {
    // Image that fills its container and is cropped to it; nothing is drawn without a URL.
    internal val lambda_1: @Composable (String?) -> Unit = { imageUrl ->
        if (imageUrl != null) {
            // ImageRequest.Builder needs a Context, which can only be read from LocalContext
            // during composition.
            val context = LocalContext.current
            // With crossfade turned off, the loaded image replaces empty space at once.
            AsyncImage(
                model = ImageRequest.Builder(context).data(imageUrl).crossfade(false).build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
