package com.solnovex.iptv.ui.hidden

/** PIN numpadinde basilan tus. */
sealed interface PinPadPress {
    /**
     * The value is not range-checked here, so any Int can arrive as a digit.
     */
    data class Digit(val value: Int) : PinPadPress
    object Clear : PinPadPress
    object Delete : PinPadPress

    /** [index] sirasindaki ek dugme. */
    data class Extra(val index: Int) : PinPadPress
}
