package com.solnovex.iptv.ui.screens.details

// Yields -1 while focus is outside the seasons row.
internal class SeasonFocusIndexProvider(
    private val focusSectionForUi: FocusSection,
    private val seasonIndex: Int
) : () -> Int {
    /**
     * Reads no snapshot state, so its derived value changes only when recreated.
     */
    override fun invoke(): Int =
        if (focusSectionForUi == FocusSection.SEASONS) {
            seasonIndex
        } else {
            -1
        }
}
