package com.solnovex.iptv.ui.screens.settings

import com.solnovex.iptv.ui.components.PickerKey

/**
 * Result of the BACK press:
 *  - CONTENT     -> RAIL    : focus returns to the category
 *                             rail, keeping the chosen category.
 *  - RAIL        -> TOP_BAR : rail -> top bar.
 *  - TOP_BAR     -> exit    : BACK from the top bar leaves the
 *                             screen.
 */
internal fun SettingsNav.back(): Pair<SettingsNav, SettingsNavAction> =
    when (zone) {
        // The action resets but the item is kept, so RIGHT or CENTER re-enters the same row,
        // clamped.
        SettingsZone.CONTENT -> copy(zone = SettingsZone.RAIL, action = 0) to SettingsNavAction.None
        // Rail -> top bar explicitly, so back lands on the top bar
        // rather than the screen behind.
        SettingsZone.RAIL -> copy(zone = SettingsZone.TOP_BAR) to SettingsNavAction.None
        // The state is returned unchanged; leaving the screen is left to the host.
        SettingsZone.TOP_BAR -> this to SettingsNavAction.Exit
    }

/**
 * Clamp the navigation state to the current category snapshot.
 * The Settings list can change shape, so the cursor indices must
 * be re-bounded — otherwise they'd point past a row that no
 * longer exists.
 *
 * When the detail zone has no focusable rows, content focus
 * FALLS BACK to the rail rather than parking on a non-existent
 * row.
 */
internal fun SettingsNav.clampTo(
    categoryCount: Int,
    focusables: List<SettingsFocusable>,
): SettingsNav {
    // An empty list gives an upper bound of 0, so item becomes 0 and the lookup returns null. For
    // example, with 3 rows item 5 becomes 2.
    val item = this.item.coerceIn(0, (focusables.size - 1).coerceAtLeast(0))
    val row = focusables.getOrNull(item)
    // Headers and missing rows count as one action, so action clamps to 0.
    val actionCount = if (row == null || row.isHeader) 1 else row.actionCount
    return copy(
        zone = if (zone == SettingsZone.CONTENT && focusables.isEmpty()) SettingsZone.RAIL else zone,
        category = category.coerceIn(0, (categoryCount - 1).coerceAtLeast(0)),
        item = item,
        action = action.coerceIn(0, (actionCount - 1).coerceAtLeast(0)),
    )
}

/**
 * Pure row-navigation transition.
 *
 * Key mapping:
 *  - zone RAIL    : UP/DOWN walk categories (synchronous switch
 *                   + reset of detail focus); RIGHT/CENTER enter
 *                   CONTENT at the clamped current row; UP at the
 *                   first category moves to the top bar.
 *  - zone CONTENT : UP/DOWN walk the flat [focusables] row list;
 *                   RIGHT/LEFT walk the row's trailing action
 *                   buttons; CENTER activates the button (rows) or
 *                   toggles the group (headers); LEFT past the
 *                   first button hands focus back to the rail;
 *                   UP past the first row also returns to the
 *                   rail.
 *  - zone TOP_BAR : DOWN hands focus to the rail.
 */
internal fun SettingsNav.step(
    key: PickerKey,
    categoryCount: Int,
    focusables: List<SettingsFocusable>,
): Pair<SettingsNav, SettingsNavAction> {
    // With zero categories maxCat is 0, so DOWN never moves and UP goes to the top bar.
    val maxCat = (categoryCount - 1).coerceAtLeast(0)
    val maxItem = (focusables.size - 1).coerceAtLeast(0)
    when (zone) {
        SettingsZone.RAIL -> when (key) {
            // Move the rail cursor AND reset detail focus in one
            // step — the rail->content move must read the new
            // category's first row, and a cross-category row
            // carry-over would leave focus on a non-focusable row.
            PickerKey.DOWN -> if (category < maxCat)
                return copy(category = category + 1, item = 0, action = 0) to SettingsNavAction.CategoryChanged
            PickerKey.UP -> if (category > 0)
                return copy(category = category - 1, item = 0, action = 0) to SettingsNavAction.CategoryChanged
                else return copy(zone = SettingsZone.TOP_BAR) to SettingsNavAction.None
            // With no rows, RIGHT and CENTER fall through to the no-op return and focus stays on
            // the rail.
            PickerKey.RIGHT, PickerKey.CENTER ->
                if (focusables.isNotEmpty()) return copy(
                    zone = SettingsZone.CONTENT,
                    item = item.coerceIn(0, maxItem),
                    action = 0,
                ) to SettingsNavAction.None
            PickerKey.LEFT -> {}
        }
        SettingsZone.CONTENT -> {
            // This is null only when item is out of range, e.g. the list shrank without a clampTo.
            val row = focusables.getOrNull(item)
            when (key) {
                PickerKey.DOWN -> if (item < maxItem)
                    return copy(item = item + 1, action = 0) to SettingsNavAction.None
                PickerKey.UP -> if (item > 0)
                    return copy(item = item - 1, action = 0) to SettingsNavAction.None
                    else return copy(zone = SettingsZone.RAIL, action = 0) to SettingsNavAction.None
                // Headers have no buttons, and RIGHT stops on the last button at actionCount - 1.
                PickerKey.RIGHT -> if (row != null && !row.isHeader && action < row.actionCount - 1)
                    return copy(action = action + 1) to SettingsNavAction.None
                // A header always has action 0, so LEFT there goes straight to the rail.
                PickerKey.LEFT -> if (action > 0)
                    return copy(action = action - 1) to SettingsNavAction.None
                    else return copy(zone = SettingsZone.RAIL, action = 0) to SettingsNavAction.None
                PickerKey.CENTER -> if (row == null) return this to SettingsNavAction.None
                    else if (row.isHeader) return this to SettingsNavAction.ToggleGroup(item)
                    else return this to SettingsNavAction.Press(item, action.coerceIn(0, (row.actionCount - 1).coerceAtLeast(0)))
            }
        }
        SettingsZone.TOP_BAR -> when (key) {
            // Explicit "top bar -> rail" move.
            PickerKey.DOWN -> return copy(zone = SettingsZone.RAIL) to SettingsNavAction.None
            else -> {}
        }
    }
    // Keys with no move, such as edges or LEFT on the rail, end here with the state unchanged.
    return this to SettingsNavAction.None
}
