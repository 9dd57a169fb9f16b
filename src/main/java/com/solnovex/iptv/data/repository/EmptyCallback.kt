/*
 * A shared no-op lambda for callers that need a callback with nothing to run.
 */
package com.solnovex.iptv.data.repository

internal val EmptyCallback: () -> Unit = { }
