/*
 * Keys each season item by its number, so numbers must be unique.
 */
package com.solnovex.iptv.ui.screens.details

internal val SeasonItemKey: (Int, Int) -> Any = { _, season -> season }
