/*
 * Content-type lambda that reads items[index], throwing when out of range, then returns null.
 */
package com.solnovex.iptv.ui.screens.onboarding

internal fun AvatarRowItemContentType(items: List<Int>): ((Int) -> Any?) = { index -> items[index]; null }
