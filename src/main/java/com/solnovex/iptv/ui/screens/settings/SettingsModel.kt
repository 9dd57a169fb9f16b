package com.solnovex.iptv.ui.screens.settings

/**
 * Generic flatten: turns groups+rows into one selectable row list under the given
 * expansion state. Headers and focusable rows get consecutive focus indices;
 * non-focusable rows get -1. Rows are only listed for expanded groups.
 */
internal fun <G, R> flattenSettings(
    groups: List<G>,
    groupKey: (G) -> String,
    rows: (G) -> List<R>,
    rowKey: (R) -> String,
    rowFocusable: (R) -> Boolean,
    expanded: Set<String>,
): List<SettingsFlatEntry<G, R>> = buildList {
    // Only headers and focusable rows take an index, so indices stay gap-free. For example, an
    // expanded group with rows focusable, not, focusable, then a collapsed group, gives 0, 1, -1,
    // 2, 3.
    var focusIndex = 0
    groups.forEach { group ->
        val key = groupKey(group)
        val isExpanded = key in expanded
        add(SettingsFlatEntry.Header(group, "g:$key", focusIndex, isExpanded))
        focusIndex++
        if (isExpanded) {
            rows(group).forEach { row ->
                val focusable = rowFocusable(row)
                // The group key in the row key keeps equal row keys in different groups distinct.
                add(SettingsFlatEntry.Row(row, "r:$key:${rowKey(row)}", if (focusable) focusIndex else -1))
                if (focusable) focusIndex++
            }
        }
    }
}
