/*
 * Turns an index into a key by passing the index and items[index] to key.
 */
package com.solnovex.iptv.ui.screens.onboarding

internal fun ChipRowItemKey(key: (Int, String) -> Any, items: List<String>): (Int) -> Any = { index -> key(index, items[index]) }
