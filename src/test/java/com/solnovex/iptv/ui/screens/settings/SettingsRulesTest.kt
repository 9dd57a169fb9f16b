package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.ui.components.PickerKey
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the settings screen's D-pad moves rest on: the focus order of the rows and the zone moves. */
class SettingsRulesTest {
    private data class Group(val key: String, val rows: List<Row>)
    private data class Row(val key: String, val focusable: Boolean = true)

    @Test
    fun flattenSettings_numbersHeadersAndFocusableRows_foldedGroupsShowOnlyTheirHeader() {
        val groups = listOf(
            Group("a", listOf(Row("1"), Row("info", focusable = false), Row("2"))),
            Group("b", listOf(Row("3"))),
            Group("c", listOf(Row("1"))),
        )
        val flat = flattenSettings(groups, { it.key }, { it.rows }, { it.key }, { it.focusable }, expanded = setOf("a", "c"))
        // Equal row keys in two groups stay apart; the info row takes no focus index.
        assertEquals(listOf("g:a", "r:a:1", "r:a:info", "r:a:2", "g:b", "g:c", "r:c:1"), flat.map { it.key })
        assertEquals(listOf(0, 1, -1, 2, 3, 4, 5), flat.map { it.focusIndex })
    }

    @Test
    fun settingsNav_railContentButtonsTopBarAndBack() {
        val rows = listOf(SettingsFocusable(isHeader = true), SettingsFocusable(isHeader = false, actionCount = 3))
        fun SettingsNav.go(vararg keys: PickerKey): Pair<SettingsNav, SettingsNavAction> =
            keys.fold(this to SettingsNavAction.None as SettingsNavAction) { (nav, _), key -> nav.step(key, 4, rows) }

        // The rail walks the categories and resets the content cursor.
        val (onSecond, changed) = SettingsNav(item = 1, action = 2).go(PickerKey.DOWN)
        assertEquals(SettingsNav(SettingsZone.RAIL, category = 1), onSecond)
        assertEquals(SettingsNavAction.CategoryChanged, changed)
        // Into the content: OK on a header folds the group; on a row it presses the focused button,
        // RIGHT stops at the last one.
        assertEquals(SettingsNavAction.ToggleGroup(0), onSecond.go(PickerKey.RIGHT, PickerKey.CENTER).second)
        assertEquals(SettingsNavAction.Press(1, 2), onSecond.go(PickerKey.RIGHT, PickerKey.DOWN, PickerKey.RIGHT, PickerKey.RIGHT, PickerKey.RIGHT, PickerKey.CENTER).second)
        // LEFT from the first button and UP from the first row go back to the rail; UP on the
        // first category reaches the top bar, DOWN leaves it for the rail.
        assertEquals(SettingsZone.RAIL, onSecond.go(PickerKey.RIGHT, PickerKey.DOWN, PickerKey.LEFT).first.zone)
        assertEquals(SettingsZone.RAIL, onSecond.go(PickerKey.RIGHT, PickerKey.UP).first.zone)
        assertEquals(SettingsZone.TOP_BAR, SettingsNav().go(PickerKey.UP).first.zone)
        assertEquals(SettingsZone.RAIL, SettingsNav(SettingsZone.TOP_BAR).go(PickerKey.DOWN).first.zone)
        // Back: content → rail (same category and row) → top bar → leave.
        val inContent = SettingsNav(SettingsZone.CONTENT, category = 2, item = 1, action = 1)
        assertEquals(SettingsNav(SettingsZone.RAIL, category = 2, item = 1) to SettingsNavAction.None, inContent.back())
        assertEquals(SettingsZone.TOP_BAR, inContent.back().first.back().first.zone)
        assertEquals(SettingsNavAction.Exit, SettingsNav(SettingsZone.TOP_BAR).back().second)
        // A category whose rows went away sends the content cursor back to the rail.
        assertEquals(SettingsZone.RAIL, inContent.clampTo(4, emptyList()).zone)
    }
}
