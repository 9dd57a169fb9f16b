/*
 * A no-op selection callback that ignores whichever stream it is given.
 */
package com.solnovex.iptv.ui.components

import com.solnovex.iptv.data.model.StreamSource

internal object StreamSelectorDefaultOnSelect : (StreamSource) -> Unit {
    override fun invoke(stream: StreamSource) = Unit
}
