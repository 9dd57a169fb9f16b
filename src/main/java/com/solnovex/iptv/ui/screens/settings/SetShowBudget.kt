/*
 * Binds a switch to the view model's showBudget flag. The flow supplies the checked state, and
 * each toggle forwards the new boolean to setShowBudget.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun ShowBudgetSetting(viewModel: SettingsViewModel) {
    val showBudget by viewModel.showBudget.collectAsState()
    // The checked state comes from the flow, so the switch shows whatever the view model last
    // stored.
    SettingsToggle(
        label = "Oynatici butcesini goster",
        description = "Oynatici kontrole dokunmaz. Bu ayar yalnizca bazi cihazlarda altta/ustte kontrol satirinin nerede gorunecegini belirler; gormuyorsaniz buraya dokunmayin.",
        checked = showBudget,
        onCheckedChange = {
            viewModel.setShowBudget(it)
        },
    )
}
