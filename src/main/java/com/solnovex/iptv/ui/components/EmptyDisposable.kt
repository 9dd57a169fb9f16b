/*
 * DisposableEffect result with a no-op dispose, for effects needing no cleanup.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.DisposableEffectResult

class EmptyDisposable : DisposableEffectResult {
    override fun dispose() {}
}
