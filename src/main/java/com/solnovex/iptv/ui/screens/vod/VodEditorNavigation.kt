package com.solnovex.iptv.ui.screens.vod

/**
 * Pure D-pad navigation model for the VOD editor.
 */

/** Number of buttons in a [VodEditorRowKind.BUTTONS] row. */
const val VOD_EDITOR_BUTTON_COUNT = 2

/** Number of focusable columns in a category row (checkbox, move up, move down). */
const val VOD_EDITOR_CATEGORY_COLUMNS = 3

/** Index of the "Done" button within a [VodEditorRowKind.BUTTONS] row. */
const val VOD_EDITOR_DONE_BUTTON = 1

/**
 * The column carries over only between two rows of the same kind that have columns, so walking a
 * category list keeps focus on the same control. Entering the buttons row from another kind lands
 * on Done; every other row starts at column 0.
 */
private fun VodEditorNavState.moveTo(
    target: Int,
    fromKind: VodEditorRowKind,
    kinds: List<VodEditorRowKind>,
): VodEditorNavState {
    val toKind = kinds[target]
    val column = when {
        toKind == fromKind &&
            (toKind == VodEditorRowKind.CATEGORY || toKind == VodEditorRowKind.BUTTONS) -> column
        toKind == VodEditorRowKind.BUTTONS -> VOD_EDITOR_DONE_BUTTON
        else -> 0
    }
    return VodEditorNavState(target, column)
}

/**
 * Moves the editor focus one step for [key], given the visible [kinds] (the row model's layout).
 * Returns the new state plus the [VodEditorAction] to execute against real editor state, if any.
 */
fun VodEditorNavState.step(
    key: VodEditorKey,
    kinds: List<VodEditorRowKind>,
): Pair<VodEditorNavState, VodEditorAction> {
    // With no rows there is nothing to index, so the state comes back unchanged.
    if (kinds.isEmpty()) return this to VodEditorAction.None
    val last = kinds.lastIndex
    // A stored row can outlive a layout that shrank; clamping keeps kinds[row] valid, e.g. row 7
    // with 5 rows becomes 4. Every result carries the clamped row.
    val row = row.coerceIn(0, last)
    val kind = kinds[row]

    return when (key) {
        VodEditorKey.UP -> {
            // Edges clamp rather than wrap: UP on row 0 keeps the row, and moveTo then keeps the
            // column because the kind matches.
            val next = (row - 1).coerceAtLeast(0)
            val current = kind
            moveTo(next, current, kinds) to VodEditorAction.None
        }

        VodEditorKey.DOWN -> {
            val next = (row + 1).coerceAtMost(last)
            val current = kind
            moveTo(next, current, kinds) to VodEditorAction.None
        }

        VodEditorKey.LEFT, VodEditorKey.RIGHT -> {
            val forward = key == VodEditorKey.RIGHT
            when (kind) {
                VodEditorRowKind.OPTION -> copy(row = row) to
                    VodEditorAction.Cycle(row, if (forward) 1 else -1)

                VodEditorRowKind.TOGGLE -> copy(row = row) to
                    VodEditorAction.Toggle(row)

                VodEditorRowKind.CATEGORY -> {
                    // Clamped to 0..2, so pressing past the checkbox or the move-down control does
                    // nothing.
                    val next = (column + if (forward) 1 else -1)
                        .coerceIn(0, VOD_EDITOR_CATEGORY_COLUMNS - 1)
                    copy(row = row, column = next) to VodEditorAction.None
                }

                VodEditorRowKind.BUTTONS -> {
                    // Clamped to 0..1, so focus never leaves the two buttons.
                    val next = (column + if (forward) 1 else -1).coerceIn(0, VOD_EDITOR_DONE_BUTTON)
                    copy(row = row, column = next) to VodEditorAction.None
                }
            }
        }

        VodEditorKey.CENTER -> when (kind) {
            // CENTER has no direction, so an option always cycles forward.
            VodEditorRowKind.OPTION -> copy(row = row) to VodEditorAction.Cycle(row, 1)
            VodEditorRowKind.TOGGLE -> copy(row = row) to VodEditorAction.Toggle(row)
            VodEditorRowKind.CATEGORY -> {
                // Clamped because a state built elsewhere may carry any column.
                when (column.coerceIn(0, VOD_EDITOR_CATEGORY_COLUMNS - 1)) {
                    0 -> copy(row = row) to VodEditorAction.ToggleCategory(row)
                    // Column 1 = move up: swap with the category row above if it is a category.
                    1 -> {
                        val target = row - 1
                        if (target >= 0 && target < kinds.size &&
                            kinds[target] == VodEditorRowKind.CATEGORY
                        ) {
                            // Focus follows the moved category and the column stays on the move
                            // control, so repeated presses keep moving it until a non-category row
                            // blocks.
                            copy(row = target) to VodEditorAction.MoveCategory(row, -1)
                        } else {
                            copy(row = row) to VodEditorAction.None
                        }
                    }
                    // Column 2 = move down: symmetric swap with the category row below.
                    else -> {
                        val target = row + 1
                        if (target < kinds.size &&
                            kinds[target] == VodEditorRowKind.CATEGORY
                        ) {
                            copy(row = target) to VodEditorAction.MoveCategory(row, 1)
                        } else {
                            copy(row = row) to VodEditorAction.None
                        }
                    }
                }
            }

            VodEditorRowKind.BUTTONS -> {
                val button = column.coerceIn(0, VOD_EDITOR_DONE_BUTTON)
                copy(row = row) to VodEditorAction.Press(button)
            }
        }
    }
}
