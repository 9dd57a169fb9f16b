/*
 * Single-choice setting data; selected is a string, and onSelect receives one.
 */
package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.ui.components.ChoiceOption

class SettingsChoiceSpec(
    val title: String,
    val subtitle: String,
    val options: List<ChoiceOption>,
    val selected: String,
    val onSelect: (String) -> Unit,
)
