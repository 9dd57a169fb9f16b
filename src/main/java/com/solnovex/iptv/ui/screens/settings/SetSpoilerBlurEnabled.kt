/*
 * Binds a switch to the view model's spoiler blur flag. The collected flow sets the checked state,
 * and each toggle forwards the boolean to setSpoilerBlurEnabled.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun SpoilerBlurSetting(viewModel: SettingsViewModel) {
    val spoilerBlurEnabled by viewModel.spoilerBlurEnabled.collectAsState()
    // The switch's state is taken from the flow on every recomposition, so a change made elsewhere
    // in the view model also shows here.
    SettingsToggle(
        label = "Fragman spoiler engeli",
        description = "Fragmanda baskinin tanitimi yapildigi icin kart baskisi gizlenir. Acilirsa ovuyu gormezsiniz. Acan tusuyla odaklindiginizda o an acilir. Isterseniz spoilerli haliyle de gorebilirsiniz.",
        checked = spoilerBlurEnabled,
        onCheckedChange = {
            viewModel.setSpoilerBlurEnabled(it)
        },
    )
}
