/*
 * Binds a switch to the view model's flag for including season 0 specials. The collected flow sets
 * the checked state, and each change is handed to setIncludeSpecials.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
internal fun IncludeSpecialsSetting(viewModel: SettingsViewModel) {
    val includeSpecials by viewModel.includeSpecials.collectAsState()
    // The new value from the switch is passed through unchanged. Any saving or effect on series
    // pages happens in the view model.
    SettingsToggle(
        label = "Sezon 0 (Ozeller) dahil",
        description = "Dizi sayfalarinda özel bölüm ve ekstrali 0. sezonu listeye katar. Karisik bulursaniz buraya dokunmayin, normal sezonlari degistirmez; yalnizca o ekstralari gösterip gizler.",
        checked = includeSpecials,
        onCheckedChange = {
            viewModel.setIncludeSpecials(it)
        },
    )
}
