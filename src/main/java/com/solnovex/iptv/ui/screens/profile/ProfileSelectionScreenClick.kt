package com.solnovex.iptv.ui.screens.profile

// Default click handler that does nothing.
internal object ProfileSelectionScreenClick : () -> Unit {
    /**
     * Being an object, every caller receives the same instance.
     */
    override fun invoke() {}
}
