/*
 * Empty no-argument callback that does nothing when invoked.
 */
package com.solnovex.iptv.ui.screens.tv

private val NoOp2: () -> Unit = {}
