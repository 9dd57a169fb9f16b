package com.solnovex.iptv.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Üst çubuk bildirim zili ve popup durumu.
 */
object NotificationUiState {
    /** Zil görünür mü. */
    var bellVisible by mutableStateOf(false)
    /** Okunmamış bildirim sayısı (badge değeri). */
    var unread by mutableIntStateOf(0)
    /** Popup açık mı. */
    var popupVisible by mutableStateOf(false)
}
