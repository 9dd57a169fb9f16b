/*
 * Marks every cached notification read, but only after the markAllRead call reports success.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.MutableState

import com.solnovex.iptv.data.repository.AppNotification

internal suspend fun markAllNotificationsRead(
    markAllRead: suspend () -> Boolean,
    items: MutableState<List<AppNotification>?>,
) {
    if (markAllRead()) {
        // A null list stays null.
        items.value = items.value?.map { it.copy(read = true) }
    }
}
