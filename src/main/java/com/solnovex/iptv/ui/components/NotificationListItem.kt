/*
 * Renders one notification row in a lazy list and attaches the shared focus requester only to the
 * row whose id matches the list's first entry.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import com.solnovex.iptv.data.repository.AppNotification

@Composable
internal fun LazyItemScope.NotificationListItem(
    index: Int,
    items: List<Any?>,
    list: List<Any?>,
    firstRequester: FocusRequester,
    onSelect: (AppNotification) -> Unit,
) {
    // The cast throws if the item at this index is not an AppNotification.
    val notification = items[index] as AppNotification
    NotificationRow(
        notification,
        // Only the first notification of the list receives the initial focus.
        if (notification.id == (list.first() as AppNotification).id) {
            Modifier.focusRequester(firstRequester)
        } else {
            Modifier
        },
        { onSelect(notification) },
    )
}
