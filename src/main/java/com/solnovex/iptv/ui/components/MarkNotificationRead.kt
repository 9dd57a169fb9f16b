/*
 * Marks one notification read, then updates the cached list only if the markRead call succeeds.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.MutableState

import com.solnovex.iptv.data.repository.AppNotification

internal suspend fun markNotificationRead(
    markRead: suspend (String) -> Boolean,
    notification: AppNotification,
    items: MutableState<List<AppNotification>?>,
) {
    if (markRead(notification.id)) {
        items.value = items.value?.map {
            // Entries are matched by id, so any entries sharing that id all change.
            if (it.id == notification.id) it.copy(read = true) else it
        }
    }
}
