/*
 * Flags button mode and holds a list index and a button index.
 */
package com.solnovex.iptv.ui.components

data class PickerNavState(
    val onButtons: Boolean = false,
    val listIndex: Int = 0,
    val buttonIndex: Int = 0,
)
