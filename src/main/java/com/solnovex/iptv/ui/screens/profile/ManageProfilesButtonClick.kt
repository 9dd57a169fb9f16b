package com.solnovex.iptv.ui.screens.profile

// Default click handler that does nothing.
internal object ManageProfilesButtonClick : () -> Unit {
    /**
     * As an object it is one shared instance, so passing it never allocates.
     */
    override fun invoke() {}
}
