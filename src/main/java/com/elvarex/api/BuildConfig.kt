/*
 * Exposes a compile-time DEBUG flag, fixed to false here.
 */
package com.elvarex.api

object BuildConfig {
  const val DEBUG: Boolean = false
}
