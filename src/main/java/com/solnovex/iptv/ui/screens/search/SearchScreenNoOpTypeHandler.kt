/*
 * Handler that takes a MediaType and an index, ignores both and does nothing.
 */
package com.solnovex.iptv.ui.screens.search

import com.solnovex.iptv.data.model.MediaType

internal object SearchScreenNoOpTypeHandler : (MediaType, Int) -> Unit {
    override fun invoke(type: MediaType, index: Int) {
    }
}
