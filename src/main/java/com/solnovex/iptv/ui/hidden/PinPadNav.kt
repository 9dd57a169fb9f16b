package com.solnovex.iptv.ui.hidden

import com.solnovex.iptv.ui.components.PickerKey

/**
 * The PIN pad: 12 keys in a 4×3 grid, row by row 1–9, clear, 0, delete; the extra buttons under
 * it take the indices from 12 on.
 */
object PinPadNav {
    private const val PAD_KEYS = 12

    fun press(index: Int): PinPadPress = when {
        index < 9 -> PinPadPress.Digit(index + 1)
        index == 9 -> PinPadPress.Clear
        index == 10 -> PinPadPress.Digit(0)
        index == 11 -> PinPadPress.Delete
        else -> PinPadPress.Extra(index - PAD_KEYS)
    }

    fun label(index: Int): String = when (index) {
        9 -> "C"
        10 -> "0"
        11 -> "\u232B"
        else -> "${index + 1}"
    }

    /** Where a D-pad [key] moves from [index]: around the grid, down from its last row to the buttons and back. */
    fun step(index: Int, key: PickerKey, extraCount: Int): Int = if (index >= PAD_KEYS) {
        when (key) {
            PickerKey.UP -> if (index == PAD_KEYS) 10 else index - 1
            PickerKey.DOWN -> (index + 1).coerceAtMost(PAD_KEYS + extraCount - 1)
            else -> index
        }
    } else {
        when (key) {
            PickerKey.UP -> if (index >= 3) index - 3 else index
            PickerKey.DOWN -> if (index < 9) index + 3 else if (extraCount > 0) PAD_KEYS else index
            PickerKey.LEFT -> if (index % 3 > 0) index - 1 else index
            PickerKey.RIGHT -> if (index % 3 < 2) index + 1 else index
            PickerKey.CENTER -> index
        }
    }
}
