/*
 * A second no-argument callback that does nothing when invoked.
 */
package com.solnovex.iptv.ui.components

private object NoOpCallback2 : () -> Unit { override fun invoke() {} }
