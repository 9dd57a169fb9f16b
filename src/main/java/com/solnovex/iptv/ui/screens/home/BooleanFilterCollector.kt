/*
 * Forwards only true values to the wrapped collector and drops every false emission.
 */
package com.solnovex.iptv.ui.screens.home

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFilterCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) collector.emit(value)
    }
}
