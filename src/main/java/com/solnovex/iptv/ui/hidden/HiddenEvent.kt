package com.solnovex.iptv.ui.hidden

import com.solnovex.iptv.data.repository.HiddenEntry

/** What hidden content reports to the screen: an entry hidden, or the PIN locked after wrong tries. */
sealed interface HiddenEvent {
    data class Hidden(val entry: HiddenEntry) : HiddenEvent
    object PinLockedOut : HiddenEvent
}
