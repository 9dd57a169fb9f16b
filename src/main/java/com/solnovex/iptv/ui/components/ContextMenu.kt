package com.solnovex.iptv.ui.components

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.util.LocalDeviceType
import kotlinx.coroutines.delay

/** One entry of a long-press menu: what it shows and what choosing it runs. */
data class MenuItem(val label: String, val action: () -> Unit)

/** An action a long-press menu offers, handed to its handler when chosen. */
data class ContextAction(val label: String)

/**
 * The long-press menu of a card or row: [title] over its [menuItems]. Up and Down move the
 * highlight, OK runs the highlighted item and Back closes; a tap runs the tapped one. The menu
 * closes after the item runs.
 */
@Composable
fun ContextMenu(title: String, menuItems: List<MenuItem>, onDismiss: () -> Unit) {
    val focusedIndex = remember(menuItems) { mutableIntStateOf(0) }
    val onKey = remember(menuItems, onDismiss) { MenuKeyHandler(menuItems, onDismiss, focusedIndex) }
    val requester = remember { FocusRequester() }
    val touch = LocalDeviceType.current.isTouchDevice
    var focused by remember { mutableStateOf(false) }
    // The dialog's window may take focus some frames after it shows, so focusing is retried.
    LaunchedEffect(Unit) {
        repeat(12) {
            delay(60)
            runCatching { requester.requestFocus() }
            if (focused) return@LaunchedEffect
        }
    }
    ImmersiveDialog(onDismissRequest = onDismiss) {
        ModalScrim(onClick = onDismiss) {
            Column(
                // The held OK that opened the menu repeats; its repeats must not choose an item.
                Modifier.widthIn(max = 380.dp).popupCard().focusRequester(requester).onFocusChanged { focused = it.isFocused }.focusable()
                    .onKeyEvent { it.nativeKeyEvent.repeatCount > 0 || onKey(it) }
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(title, color = textPrimary, style = SolnovexTypography.sectionTitle, maxLines = 2, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp))
                menuItems.forEachIndexed { i, item ->
                    ModalOptionRow(item.label, "", selected = !touch && focusedIndex.intValue == i, checked = null,
                        onClick = MenuItemClickAction(item, onDismiss))
                }
            }
        }
    }
}
