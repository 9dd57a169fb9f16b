package com.solnovex.iptv.ui.screens.settings

/**
 * Helper class for subtitle option item click handling.
 */
internal class SubtitleOptionClick(
    private val onSelect: (String) -> Unit,
    private val option: String
) : () -> Unit {
    /**
     * Reports the option bound at construction, so each row passes its own value.
     */
    override fun invoke() { onSelect(option) }
}
