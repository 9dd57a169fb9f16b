/*
 * Pure key-handling reducers for picker screens. step moves focus between a list and a button
 * column and returns Toggle or Press actions. nextEnabledIndex and firstEnabledIndex pick
 * focusable slots from an enabled mask. confirmStep drives a two-button confirm.
 */
package com.solnovex.iptv.ui.components

/**
 * Key-handling logic for picker navigation. Kept pure (no framework
 * dependencies).
 */

fun PickerNavState.step(
    key: PickerKey,
    listSize: Int,
    buttonCount: Int,
    listEnabled: Boolean,
): Pair<PickerNavState, PickerAction> {
    val maxList = (listSize - 1).coerceAtLeast(0)
    val maxButton = (buttonCount - 1).coerceAtLeast(0)
    // With the list disabled, focus counts as on the buttons even when onButtons is false.
    val canButtons = this.onButtons || !listEnabled
    return when (key) {
        PickerKey.UP -> if (canButtons) {
            this.copy(onButtons = true, buttonIndex = (this.buttonIndex - 1).coerceAtLeast(0)) to PickerAction.None
        } else this.copy(listIndex = (this.listIndex - 1).coerceAtLeast(0)) to PickerAction.None

        PickerKey.DOWN -> if (canButtons) {
            this.copy(onButtons = true, buttonIndex = (this.buttonIndex + 1).coerceAtMost(maxButton)) to PickerAction.None
        } else this.copy(listIndex = (this.listIndex + 1).coerceAtMost(maxList)) to PickerAction.None

        // RIGHT jumps to the first button, and stays in the list when there are no buttons.
        PickerKey.RIGHT -> if (!canButtons && buttonCount > 0) {
            this.copy(onButtons = true, buttonIndex = 0) to PickerAction.None
        } else this to PickerAction.None

        PickerKey.LEFT -> if (this.onButtons && listEnabled) {
            this.copy(onButtons = false) to PickerAction.None
        } else this to PickerAction.None

        PickerKey.CENTER -> if (canButtons) {
            if (buttonCount > 0) this to PickerAction.Press(this.buttonIndex.coerceIn(0, maxButton))
            else this to PickerAction.None
        } else {
            // Clamped with a floor of 0, so listIndex 7 with listSize 5 toggles 4 and an empty
            // list gives 0.
            this to PickerAction.Toggle(this.listIndex.coerceIn(0, maxList))
        }
    }
}

fun nextEnabledIndex(current: Int, delta: Int, enabled: List<Boolean>): Int {
    if (enabled.isEmpty()) return 0
    var next = current + delta
    // Skips disabled slots in steps of delta, so current 1, delta 1 and [T,T,F,T] returns 3.
    while (next in enabled.indices) {
        if (enabled[next]) return next
        next += delta
    }
    // No enabled slot ahead, so focus stays put.
    return current
}

fun firstEnabledIndex(enabled: List<Boolean>, preferred: Int): Int =
    when {
        // Falls back to the first enabled slot, or 0 when none is enabled.
        preferred in enabled.indices && enabled[preferred] -> preferred
        else -> enabled.indexOfFirst { it }.coerceAtLeast(0)
    }

/** Focus step between the two confirm buttons: UP/LEFT select 0, DOWN/RIGHT
 * select 1, CENTER confirms on button 1 and cancels otherwise. */
fun confirmStep(index: Int, key: PickerKey): Pair<Int, ConfirmAction> =
    when (key) {
        PickerKey.UP, PickerKey.LEFT -> 0 to ConfirmAction.None
        PickerKey.DOWN, PickerKey.RIGHT -> 1 to ConfirmAction.None
        PickerKey.CENTER -> index to if (index == 1) ConfirmAction.Confirm else ConfirmAction.Cancel
    }
