/*
 * Wraps the Compose Dialog so that, when its content first composes, it finds the dialog's own
 * window through DialogWindowProvider and hands it to ImmersiveMode.hideBars.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider

import com.solnovex.iptv.util.ImmersiveMode

/** Reusable dialog that hides the system bars of its window when shown. */
@Composable
fun ImmersiveDialog(
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(),
    content: @Composable () -> Unit
) {
    Dialog(onDismissRequest = onDismissRequest, properties = properties) {
        ImmersiveDialogContent(content)
    }
}

@Composable
private fun ImmersiveDialogContent(content: @Composable () -> Unit) {
    val view = LocalView.current
    // Inside a Dialog, LocalView is the dialog's view, whose parent provides its window. The safe
    // cast skips hiding when that parent is something else. Keyed on the view, this runs once per
    // view.
    LaunchedEffect(view) {
        (view.parent as? DialogWindowProvider)?.window?.let { window ->
            ImmersiveMode.hideBars(window, view)
        }
    }
    content()
}
