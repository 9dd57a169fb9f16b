package com.solnovex.iptv.ui.screens.onboarding

// Kumanda ile form ızgarasında gezinim eylemleri; konum [row,col] olarak taşınır.
internal sealed interface FormAction {
    data class Moved(val row: Int, val col: Int) : FormAction
    data class Activate(val row: Int, val col: Int) : FormAction
    /**
     * Input produced neither a move nor an activation.
     */
    object None : FormAction
}
