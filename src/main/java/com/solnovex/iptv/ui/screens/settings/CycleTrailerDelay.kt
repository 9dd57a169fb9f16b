/*
 * Shows the trailer start delay in seconds as a cycle row, and moves to the next delay on click.
 * CycleTrailerDelay wraps the same call for use as a plain function.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun TrailerDelaySetting(viewModel: SettingsViewModel) {
    val trailerDelaySec by viewModel.trailerDelaySec.collectAsState()
    // The value is formatted here as the number plus " sn". For example, 3 is shown as "3 sn", and
    // 0 is shown as "0 sn" because no other label is chosen in this code.
    SettingsCycleOption(
        label = "Fragman baslama gecikmesi",
        description = "Bir maddeye odaklanip bu sureyi beklerseniz fragman baslar. Kaydirirken baslamaz. Salta basinca beklemeden baslayabilir. \"Hic\" secerseniz fragman gecikmesiz acilir.",
        valueText = "$trailerDelaySec sn",
        onClick = { viewModel.cycleTrailerDelay() },
    )
}

internal class CycleTrailerDelay(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.cycleTrailerDelay()
}
