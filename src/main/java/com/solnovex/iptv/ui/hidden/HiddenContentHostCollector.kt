/*
 * Flow collector that shows a long toast with the hidden-content message for each emitted entry;
 * the entry's contents are not read.
 */
package com.solnovex.iptv.ui.hidden

import android.content.Context
import android.widget.Toast
import com.solnovex.iptv.data.repository.HiddenEntry
import com.solnovex.iptv.util.Strings
import kotlinx.coroutines.flow.FlowCollector

internal class HiddenContentHostCollector(
    private val context: Context,
    private val strings: Strings,
) : FlowCollector<HiddenEntry> {
    override suspend fun emit(value: HiddenEntry) {
        Toast.makeText(context, strings.hiddenToast, Toast.LENGTH_LONG).show()
    }
}
