package com.solnovex.iptv.ui.screens.tv

/** Bir grupta yapılabilecek PIN gerektiren eylem. */
internal sealed interface GroupPinAction {
    /** Grubun kilidini açar. */
    data class Unlock(val group: String) : GroupPinAction
    /** Grubun kilidini açar ya da kapatır. */
    data class ToggleLock(val group: String) : GroupPinAction
}
