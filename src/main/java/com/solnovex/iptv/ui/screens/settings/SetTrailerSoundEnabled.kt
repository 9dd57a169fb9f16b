/*
 * Binds a switch to the view model's trailer sound flag. The flow drives the checked state, and
 * each toggle passes the new boolean to setTrailerSoundEnabled.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun TrailerSoundSetting(viewModel: SettingsViewModel) {
    val trailerSoundEnabled by viewModel.trailerSoundEnabled.collectAsState()
    // The switch does not store the checked state itself; it shows only the value the flow last
    // emitted.
    SettingsToggle(
        label = "Fragman sesi",
        description = "Secili kartin fragmani asilin arkasinda sesli oynar. Fragmanlari istemiyorsaniz kapatin; istediginiz anda sesini kapatip gene de acabilirsiniz.",
        checked = trailerSoundEnabled,
        onCheckedChange = {
            viewModel.setTrailerSoundEnabled(it)
        },
    )
}
