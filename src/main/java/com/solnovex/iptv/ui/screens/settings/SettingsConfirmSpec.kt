/*
 * Text and callback for a confirmation prompt, run through onConfirm.
 */
package com.solnovex.iptv.ui.screens.settings

class SettingsConfirmSpec(
    val title: String,
    val message: String,
    val confirmLabel: String,
    val onConfirm: () -> Unit,
)
