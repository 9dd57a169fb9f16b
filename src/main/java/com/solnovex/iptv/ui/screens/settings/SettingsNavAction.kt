package com.solnovex.iptv.ui.screens.settings

/**
 * Side-effect of a [step] for the host to perform (state that
 * lives outside [SettingsNav]).
 *
 */
internal sealed interface SettingsNavAction {
    /**
     * The host has nothing to do, though the returned state may still differ from the old one.
     */
    object None : SettingsNavAction
    /** Leave the settings screen. */
    object Exit : SettingsNavAction

    /** Toggle the group under content row [item]. Only returned
     * for a [SettingsFocusable.isHeader] row. */
    data class ToggleGroup(val item: Int) : SettingsNavAction

    /** Activate action [action] of the row at content index [item].
     * Only returned for a non-header row. */
    data class Press(val item: Int, val action: Int) : SettingsNavAction

    /** Sidebar category changed — the detail focus is reset to
     * the first row and first action. */
    object CategoryChanged : SettingsNavAction
}
