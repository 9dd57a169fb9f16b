/*
 * A function value that takes no arguments and does nothing when called.
 */
package com.solnovex.iptv.ui.screens.tv

internal val tvScreenNoOp4: () -> Unit = {}
