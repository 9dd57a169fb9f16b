package com.solnovex.iptv.ui.screens.profile

// Default click handler that does nothing.
internal object ProfileAvatarClick : () -> Unit {
    /**
     * A single shared instance, reused wherever a no-op click is needed.
     */
    override fun invoke() {}
}
