/*
 * Binds a switch to the view model's flag for skipping profile selection at startup. The checked
 * state comes from the flow, and changes go to setSkipProfileSelection.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun SkipProfileSelectionSetting(viewModel: SettingsViewModel) {
    val skipProfileSelection by viewModel.skipProfileSelection.collectAsState()
    // The switch only stores the flag through the view model. This composable does not check the
    // flag at startup.
    SettingsToggle(
        label = "Profil seciciyi baslangicta atla",
        description = "Uygulama acilista profil secimi yapmaz. Profil degistirmek icin Ayarlar > Profiller ekranini kullanin.",
        checked = skipProfileSelection,
        onCheckedChange = {
            viewModel.setSkipProfileSelection(it)
        },
    )
}
