package com.solnovex.iptv.ui.screens.search

/**
 * Time window, in milliseconds, during which a select is ignored.
 */
internal const val SEARCH_SELECT_SUPPRESS_MS = 150L

/**
 * Whether Search should enter text editing for the remote `select`, thereby summoning the on-screen keyboard.
 *
 * Only a fresh `select` (`repeatCount == 0`) at or after `suppressSelectUntilMs` may summon the keyboard; a
 * key-repeat never does.
 */
internal fun startsSearchEditing(nowMs: Long, suppressSelectUntilMs: Long, repeatCount: Int = 0): Boolean =
  repeatCount == 0 && nowMs >= suppressSelectUntilMs

/**
 * Whether Search editing survives: true while the IME is visible, or as long as the keyboard has not been seen.
 */
internal fun searchEditingSurvivesKeyboard(imeVisible: Boolean, keyboardWasSeen: Boolean): Boolean =
  imeVisible || !keyboardWasSeen
