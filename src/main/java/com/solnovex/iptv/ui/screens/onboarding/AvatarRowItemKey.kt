/*
 * Turns an index into a key by passing the index and items[index] to key.
 */
package com.solnovex.iptv.ui.screens.onboarding

internal fun AvatarRowItemKey(key: (Int, Int) -> Any, items: List<Int>): (Int) -> Any = { index -> key(index, items[index]) }
