/*
 * Shows the subtitle color as a cycle row fed by the view model's color flow, and moves to the
 * next color on click. CycleSubtitleColor offers the same step as a reusable no-argument function.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun SubtitleColorSetting(viewModel: SettingsViewModel) {
    val subtitleColor by viewModel.subtitleColor.collectAsState()
    // The description is joined at call time around SUBTITLE_CONTRAST_NOTE, which the style row
    // also uses, so editing that constant changes both texts.
    SettingsCycleOption(
        label = "Altyazı rengi",
        description = "Altyazilarin yazi rengini secer. Sari ve yesile arka plan rengiyle ("

                + SUBTITLE_CONTRAST_NOTE

                + ") ekrandan rahat ayrilip okunur.",
        valueText = subtitleColor,
        onClick = { viewModel.cycleSubtitleColor() },
    )
}

internal class CycleSubtitleColor(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.cycleSubtitleColor()
}
