/*
 * Two global Compose state flags, so composables that read them recompose when they change.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object ShellChromeState {
    var tvFullScreen by mutableStateOf(false)
    var vodEditorOpen by mutableStateOf(false)
}
