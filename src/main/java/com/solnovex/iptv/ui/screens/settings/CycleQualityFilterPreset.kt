/*
 * Shows the quality filter preset as a cycle row that reads the view model's preset flow and asks
 * the view model to move to the next preset on each click. CycleQualityFilterPreset wraps that
 * same call as a no-argument function object.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun QualityFilterPresetSetting(viewModel: SettingsViewModel) {
    // collectAsState recomposes the row each time the preset flow emits, so the shown text follows
    // whatever value the view model stores after cycling.
    val qualityFilterPreset by viewModel.qualityFilterPreset.collectAsState()
    SettingsCycleOption(
        label = "Kalite filtresi",
        description = "Başlık olarak listede hangi kalite etiketlerinin çıkacağını belirler. \"Kapalı\" hiçbiri(süzmez). \"Modern\" sadece HDR, IMAX, Atmos gibi modern ve filtreli baskıları listede bırakır. \"Güçlü önerme\" skorluyarak kalitede altındakileri eler.",
        valueText = qualityFilterPreset,
        onClick = { viewModel.cycleQualityFilterPreset() },
    )
}

/** Cycles to the next quality filter preset. */
internal class CycleQualityFilterPreset(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.cycleQualityFilterPreset()
}
